package app.storage;

/** Holds the platform's storage, set when the platform is created. */
public class FileAccess
{
	public static StorageProvider instance;
}
