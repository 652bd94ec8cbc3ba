package app.dictionary;

/**
 * The storage blocks 1 to 21, 100000 items each.
 */
public class StorageTable {
	private Storage[] storages;

	public StorageTable(Storage[] storages) {
		this.storages = storages;
	}

	public Storage[] getStorages() {
		return storages;
	}
}
