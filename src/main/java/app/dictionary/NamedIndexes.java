/*
 * Pairs a name with an int array, both set once by the constructor.
 */
package app.dictionary;

public class NamedIndexes {
	private String name;
	private int[] indexes;

	public NamedIndexes(String name, int[] indexes) {
		this.name = name;
		this.indexes = indexes;
	}
}
