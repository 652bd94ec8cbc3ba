/*
 * Keeps one store factory per item kind, and a later register replaces an earlier one. create asks
 * that kind's factory for a new entry.
 */
package cards;

import java.util.EnumMap;

/**
 * Registry of the factory for each item kind.
 */
public abstract class ItemFactory {
	private static final EnumMap<ItemKind, store.ItemFactory> factories = new EnumMap<ItemKind, store.ItemFactory>(ItemKind.class);

	public static void register(ItemKind kind, store.ItemFactory factory) {
		factories.put(kind, factory);
	}

	public static PackEntry create(ItemKind kind) {
		return factories.get(kind).createMessage();
	}
}
