/*
 * Builds components lazily from a fixed list of definitions and keeps each result in a map keyed
 * by its definition, so a factory runs once per definition as long as it returns non-null. get
 * resolves a single component by exact class, and getSet gathers the set members of a class in
 * definition order. Factories receive the container and may call get or getSet for their own
 * dependencies.
 */
package app.components;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes components from their definitions when first asked, each once. Every required dependency must
 * have a definition.
 */
public class ComponentContainer {

    private final List<ComponentDefinition<?>> definitions;
    private final Map<ComponentDefinition<?>, Object> made = new HashMap<>();

    public ComponentContainer(ComponentDefinition<?>... definitions) {
        this.definitions = Arrays.asList(definitions);
        for (ComponentDefinition<?> definition : definitions) {
            for (Platform dependency : definition.dependencies) {
                // Only required dependencies are checked, and only against single definitions; a
                // set member never satisfies one, and a setOf dependency may have no members.
                if (dependency.required && find(dependency.type) == null) {
                    throw new IllegalStateException(definition.type.getName() + " requires " + dependency.type.getName());
                }
            }
        }
    }

    public <T> T get(Class<T> type) {
        ComponentDefinition<?> definition = find(type);
        // The match is by exact class, so a subtype's definition does not count; with no
        // definition the result is null.
        return definition == null ? null : type.cast(make(definition));
    }

    public <T> Set<T> getSet(Class<T> type) {
        Set<T> set = new LinkedHashSet<>();
        for (ComponentDefinition<?> definition : definitions) {
            // Set members are skipped by find, so a type can have both a single definition and set
            // members without clashing.
            if (definition.intoSet && definition.type == type) {
                set.add(type.cast(make(definition)));
            }
        }
        return set;
    }

    private ComponentDefinition<?> find(Class<?> type) {
        for (ComponentDefinition<?> definition : definitions) {
            if (!definition.intoSet && definition.type == type) {
                return definition;
            }
        }
        return null;
    }

    /**
     * The lock is held while the factory runs; a factory calling back into get on the same thread
     * re-enters it.
     */
    private synchronized Object make(ComponentDefinition<?> definition) {
        Object component = made.get(definition);
        // A factory that returns null is not remembered and runs again on the next request.
        if (component == null) {
            component = definition.factory.create(this);
            made.put(definition, component);
        }
        return component;
    }
}
