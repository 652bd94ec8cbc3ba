/*
 * Holds static helpers for directory upkeep and for naming pack downloads. Most of them act on the
 * file system directly, while the two builders only format strings.
 */
package app.storage;

import cards.PackEntry;
import app.puzzle.LookupTable;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Contains various file utility methods. */

public abstract class FileUtils
{
	/**
	 * A plain file at path is deleted and replaced by a directory. mkdir makes only the last
	 * level, so the parent must already exist.
	 */
	public static void ensureDirectory(String path)
	{
		File file = new File(path);
		
		if (file.exists())
		{
			if (!file.isDirectory())
			{
				file.delete();
				file.mkdir();
			}
		}
		else
		{
			file.mkdir();
		}
	}
	
	/**
	 * Deletes depth first and stops at the first failure, returning false and leaving the
	 * remainder in place. A null listing counts as having no children.
	 */
	public static boolean deleteRecursively(File fileOrDirectory)
	{
	    if (fileOrDirectory.isDirectory())
	    {
	    	String[] children = fileOrDirectory.list();
	    	
	        for (int i = 0; children != null && i < children.length; i++)
	        {
	            if (!deleteRecursively(new File(
	            	fileOrDirectory, children[i])))
	            {
	               return false;
	            }
	        }
	    }
	    
	    return fileOrDirectory.delete();
	}	
	
	/**
	 * dataPath must end with its own separator. A LookupTable gives Zips/<name>5; any other entry
	 * gives Packs/<name>/<from>-<to>/<language>/Diff<n>. The path is a URL's: the name is
	 * percent-encoded, so "Royal houses" gives Zips/Royal%20houses5.
	 */
	public static String buildPackPath(
		String dataPath, PackEntry entry, int diffVersion)
	{
		// URLEncoder writes a space as "+", which is then changed to %20.
		String name = URLEncoder.encode(entry.getPackName(), StandardCharsets.UTF_8).replace("+", "%20");

		if (entry instanceof LookupTable)
		{
			return String.format(Locale.US, "%sZips/%s%d", dataPath,
				name, 5);
		}
		else
		{
			return String.format(Locale.US, "%sPacks/%s/%s-%s/%s/Diff%d",
				dataPath, name,
				entry.getFromVersion(), entry.getToVersion(),
				entry.getLanguage(), entry.getDiffVersion());
		}
	}
	
	/**
	 * Pads the id to seven digits, so (42, 0) gives p0000042.zip and (42, 3) gives p0000042v3.zip.
	 * A version of 0 or below is left out.
	 */
	public static String buildPackFileName(int packId, int packVersion)
	{
		if (packVersion <= 0)
		{
			return String.format(Locale.US, "p%07d.zip", packId);
		}
		else
		{
			return String.format(Locale.US, "p%07dv%d.zip", packId, packVersion);
		}
	}

	/**
	 * Builds root/Havos/subdir, making each missing level in turn; for example, ("/data",
	 * "Dictionaries") gives /data/Havos/Dictionaries. Returns false if root or Havos exists as a
	 * file, and replaces a file at subdir with a directory.
	 */
	public static boolean ensureSubdirectory(String root, String subdir)
	{
		File rootDir = new File(root);
		boolean result = (rootDir.exists() ? rootDir.isDirectory() : true);
		
		if (result && !rootDir.exists())
		{
			result = rootDir.mkdir();
		}
		
		if (result)
		{
			File havosDir = new File(root + "/Havos");
			
			if (havosDir.exists())
			{
				if (!havosDir.isDirectory())
				{
					result = false;
				}
			}
			else
			{
				result = havosDir.mkdir();
			}
		}
		
		if (result)
		{
			File subDir = new File(root + "/Havos/" + subdir);
			
			if (subDir.exists())
			{
				if (!subDir.isDirectory())
				{
					result = result && subDir.delete() && subDir.mkdir();
				}
				else
				{
					result = true;
				}
			}
			else
			{
				result = result && subDir.mkdir();
			}
		}
		
		return result;
	}
}
