/*
 * Pairs a name with an untyped ArrayList, both set once by the constructor.
 */
package app.dictionary;

import java.util.ArrayList;

public class NamedList {
	private String name;
	private ArrayList items;

	public NamedList(String name, ArrayList items) {
		this.name = name;
		this.items = items;
	}
}
