/*
 * Resolves a data folder to <root>/Havos/<folder> and records whether it can be used and whether
 * it is read-only. The root is external only for the Dictionaries folder when the current course
 * asks for external dictionaries and an external root is known. resolvePath always uses the
 * external root.
 */
package app.storage;

import app.language.AppState;

/** Resolves where a data folder lives on the device. Uses the external
 root for dictionaries if the layout setting asks for it and that root is
 known, otherwise the internal root. */

public class DataLocation
{
	private String path;
	private String userCategoriesPath;
	private boolean available, readOnly;

	public DataLocation(String folder)
	{
		StorageState state
			= FileAccess.instance.getStorageState();
		String externalPath = null;
		
		// Reports the storage state only at debug levels above 3.
		if (AppState.debugLevel > 3)
		{
			System.out.println(String.format("externalStorageState: %s\n",
				state == StorageState.READ_ONLY ? "RO"
					: state == StorageState.READ_WRITE ? "RW"
						: "None"));
		}
		
		{
			if (AppState.getCourse() != null
				&& AppState.getCourse().useExternalDictionaries
				&& folder.equals("Dictionaries"))
			{
				externalPath = FileAccess.instance.getExternalRoot();
			}
						
			String dataRoot = (externalPath != null
				? externalPath :
					FileAccess.instance.getInternalRoot());
				
			// When storage is unreadable, path stays null and available stays false.
			if (state == StorageState.UNREADABLE)
			{
				return;					
			}
			else
			{
				available = true;
				readOnly = (state == StorageState.READ_ONLY);
			}
			
			// Directory creation decides availability, so a read-write state can still end up
			// unavailable.
			if ((available = FileUtils.ensureSubdirectory(
				dataRoot, folder)) == false)
			{
				return;
			}
				
			this.path = dataRoot + "/Havos/" + folder;
			
			// Also makes the user categories folder under the same root.
			FileUtils.ensureSubdirectory(
				dataRoot, "UserCategories");
			this.userCategoriesPath = dataRoot + "/Havos/UserCategories";
		}
	}
	
	public String resolvePath(String folder)
	{
		String result = null;
		// Returns null when there is no external root or its folder can't be made.
		String dataPath = FileAccess.instance.getExternalRoot();
		
		if (dataPath != null 
			&& FileUtils.ensureSubdirectory(dataPath, folder))
		{
			result = dataPath + "/Havos/" + folder;
		}
		
		return result;
	}
	
	public String getPath()
	{
		return path;
	}

	public boolean isAvailable()
	{
		return available;
	}
	
	public boolean isReadOnly()
	{
		return readOnly;
	}
}
