/*
 * Stores, finds, downloads and archives puzzle game files (.hgf) and their saved states (.hgs) on
 * local storage. Each such file holds a count followed by length-prefixed byte chunks, which
 * readGameFile parses with the inherited BinaryStreamReader. Folder paths come from
 * getPackDirectory and file names from buildFileName, so any reader and writer of a given game
 * resolve the same path. Packs are read as extracted folders or as archives through
 * openPackStream, and downloads queued on the PreferenceStore report back to onProgress and
 * onEvent. Loose saved games move between a folder and its Archive subfolder as they go stale or
 * finish, and getPackProgress folds per-game state files into per-pack summaries.
 */
package app.gamestorage;

import app.language.AppState;
import app.language.CourseInfo;
import app.language.GameCodes;
import app.language.GlobalFlags;
import app.language.LanguageSupport;

import app.puzzle.Label;
import app.puzzle.LookupTable;
import app.puzzle.PackArchive;
import app.puzzle.PayloadChunk;
import app.puzzle.PriceQuote;
import app.puzzle.PuzzleInfo;
import app.puzzle.QuizPack;
import app.puzzle.QuizPackCard;
import app.puzzle.ResultCallback;

import app.settings.ByteReader;

import app.storage.BinaryStreamReader;
import app.storage.DataLocation;
import app.storage.FileAccess;
import app.storage.FileUtils;
import app.storage.LineReader;
import app.storage.NamedStreamSource;
import app.storage.PreferenceStore;
import app.storage.ProgressListener;
import app.storage.ServerUrls;
import app.storage.StreamHandle;
import app.storage.StreamSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import cards.PackEntry;

import app.platform.PlatformHost;
import app.platform.PlatformType;

public class GameStorageManager
extends BinaryStreamReader
implements ProgressListener
{
	/**
	 * Root for game data (.hgf) files; gameStatesFolder below is the matching root for state
	 * (.hgs) files, and both use the same per-game subfolder layout from getPackDirectory.
	 */
	private DataLocation gamesFolder;
	private DataLocation gameStatesFolder;
	private HashMap stateCache;
	/**
	 * Queues downloads through log(...). It is created in the constructor with this object as its
	 * listener, so every queued job's progress and outcome arrive in onProgress and onEvent with
	 * the DownloadJob as the state object.
	 */
	private PreferenceStore downloader;
	
	/**
	 * isStale compares a file's age against this many milliseconds: a file last modified
	 * 2678400001 ms ago is stale, one modified 2678400000 ms ago is not.
	 */
	private static long CACHE_EXPIRY_MS = 2678400000L;
	/**
	 * Set after the first getPackProgress call on this instance, so the .bak recovery scan runs
	 * only once per manager.
	 */
	private boolean recoveryDone;
	
	/**
	 * Copies one archive entry to localPath through the caller's buffer, reading until the stream
	 * returns -1. The output stream is closed in the finally block whether the copy ends normally
	 * or by an exception.
	 */
	private void extractFile(NamedStreamSource zis, String localPath, byte[] buf)
	throws Exception
	{
		FileOutputStream fos = new FileOutputStream(localPath);

		try
		{
			while (true)
			{
				int sz_read = zis.read(buf);
				
				if (sz_read == -1)
				{
					break;
				}
				
				// A read that returns zero bytes would make this loop repeat forever, so it is
				// raised as an error; extractZipPack catches it and gives up on the whole pack.
				if (sz_read == 0)
				{
					fos.flush();
					fos.close();
					
					throw new Exception("GameStorageManager.extractFile: Zero bytes read");
				}
				
				fos.write(buf, 0, sz_read);
			}
		}
		finally
		{
			fos.close();
		}
	}
	
	/**
	 * Unpacks a downloaded pack zip into <Games>/<gameName>/<displayId>, using the shared "Games"
	 * location when it resolves and the pack directory otherwise. Returns false if no folder can
	 * be found, the archive cannot be opened or any entry fails; the zip file is deleted after a
	 * finished attempt, whether it succeeded or failed, but not when the archive could not be
	 * opened.
	 */
	private boolean extractZipPack(String gameName, String localFileName, PackEntry pack)
	{
		String localPath = gamesFolder.resolvePath("Games");

		if (localPath != null)
		{
			localPath += "/" + gameName;
			FileUtils.ensureDirectory(localPath);
		}

		// Old copies of the pack are removed from both candidate roots before extracting, so the
		// shared and per-game locations never both hold a version of the same pack.
		deleteGameFiles(localPath, pack, 0);
		
		String localPath2 = getPackDirectory(gamesFolder, null, gameName);
		deleteGameFiles(localPath2, pack, 0);
		
		if (localPath == null)
		{
			localPath = localPath2;
		}

		if (localPath == null)
		{
			return false;
		}
		
		localPath += ("/" + Integer.toString(pack.getDisplayId()));
		FileUtils.ensureDirectory(localPath);
		
		File zipFile = new File(localFileName);
		StreamHandle zin = FileAccess.instance.openArchiveFile(zipFile);
		
		if (zin == null)
		{
			System.out.println("Failed to find zip pack");
			return false;
		}
		
		// One buffer is reused for every entry, since extractFile only writes the bytes each read
		// returns.
		byte[] buf = new byte[60000];

		try
		{
			// The trailing separator makes the prefix test exact: a folder named 12 does not
			// accept entries resolving into a sibling such as 123.
			String packDir = new File(localPath).getCanonicalPath() + File.separator;
			NamedStreamSource entry;
			
			while ((entry = zin.getStream()) != null)
			{
				String entryPath = localPath + "/" + entry.getName();
				
				// An entry whose canonical path leaves the pack folder, such as one named ../x,
				// aborts the extraction through the catch below.
				if (!new File(entryPath).getCanonicalPath().startsWith(packDir))
				{
					throw new Exception("Zip entry outside pack folder: " + entry.getName());
				}
				
				extractFile(entry, entryPath, buf);
			}

			zin.close();
		}
		catch (Exception e)
		{
			System.out.println("Failed to extract files from zip pack: " + e.getMessage());
			zin.close();
			zipFile.delete();
			return false;
		}

		zin.close();
		zipFile.delete();
		return true;
	}
	
	private boolean isStale(File f)
	{
		long timeDiff = System.currentTimeMillis() - f.lastModified();
		
		return timeDiff > CACHE_EXPIRY_MS;
	}

	/**
	 * Returns the pack entries of courseCode, parsing the CSV list files only when the QuizPack
	 * has no items yet. The result is an empty list when the game has no packs and null when the
	 * files cannot be opened or parsed.
	 */
	private ArrayList readPackList(String gameName, String courseCode, String overrideListFile)
	{
		StreamSource fis2 = null;
		StreamSource fis1 = null;
		LineReader isr2 = null;
		LineReader isr1 = null;

		String listFile = null;

		CourseInfo game = AppState.getCourse(gameName);
		CourseInfo course = AppState.getCourse(courseCode);
		
		if (!game.hasPacks)
		{
			return new ArrayList();
		}
		
		QuizPack packList = QuizPack.getPack(courseCode);
		
		// A QuizPack that already holds items is returned as is, so the files are read only once
		// per course until its items are cleared.
		if ((packList.getItems() == null) || (packList.getItems().size() <= 0))
		{
			try
			{
				if (course.hasGenericPackList)
				{
					// The generic list is optional and passed to parseItems as a second reader;
					// isr2 stays null when the course has no generic list.
					String filename = "generic_pack_list_" + courseCode + ".csv";

					if (overrideListFile == null)
					{
						fis2 = FileAccess.instance.openStreamByName(filename, "csv", course.type);
					}
					else
					{
						// An override path keeps its folder for the generic list: override
						// /x/y/list.csv with course FR opens /x/y/generic_pack_list_FR.csv.
						int pos = overrideListFile.lastIndexOf('/');
						filename = overrideListFile.substring(0, pos + 1) + filename;
						fis2 = FileAccess.instance.openStream(filename);
					}

					isr2 = FileAccess.instance.openDictionaryStream(fis2, "UTF-8");
				}

				// The main list's base name comes from the pack_list setting and defaults to
				// pack_list, giving for course FR the file pack_list_FR.csv.
				listFile = ((String)AppState.settings.get("pack_list"));

				if (listFile == null)
				{
					listFile = "pack_list";
				}

				if (overrideListFile == null)
				{
					fis1 = FileAccess.instance.openStreamByName(listFile + "_" + courseCode + ".csv", "csv", course.type);
				}
				else
				{
					fis1 = FileAccess.instance.openStream(overrideListFile);
				}

				isr1 = FileAccess.instance.openDictionaryStream(fis1, "UTF-8");

				ArrayList items = packList.parseItems(isr1, isr2, game, course);

				fis1.close();

				if (fis2 != null)
				{
					fis2.close();
				}

				return items;
			}
			catch (Exception e)
			{
				System.out.println("GameStorageManager: Failed to read in pack list file: " + listFile);
				e.printStackTrace();

				if (fis1 != null)
				{
					fis1.close();
				}

				if (fis2 != null)
				{
					fis2.close();
				}
			}

			return null;
		}
		else
		{
			return packList.getItems();
		}
	}

	/**
	 * Builds and creates the per-game folder under dloc. Outside APP_ENGINE the result is
	 * <root>/<gameCode>. On APP_ENGINE it is <root>/9999999/<gameCode> in single-user mode,
	 * <root>/<gtype>/<gameCode> otherwise, and null when gtype is null. A root without a path also
	 * gives null, which most callers test before building file names.
	 */
	private String getPackDirectory(DataLocation dloc, String gtype, String gameCode)
	{
		String localPath = dloc.getPath();
		
		if (localPath == null)
		{
			return null;
		}
		
		if ((PlatformHost.instance.getPlatformType() == PlatformType.APP_ENGINE) && AppState.singleUserMode)
		{
			localPath += "/9999999";
		}
		else if (PlatformHost.instance.getPlatformType() == PlatformType.APP_ENGINE)
		{
			if (gtype == null)
			{
				return null;
			}
			
			localPath += "/" + gtype;
		}

		FileUtils.ensureDirectory(localPath);
		localPath += ("/" + gameCode);
		FileUtils.ensureDirectory(localPath);
		return localPath;
	}
	
	private PayloadChunk[] loadPackFiles(String localPath, String ext,
	String gameName, String courseCode, int gameId, boolean loadAll)
	{
		// The hgs extension marks state files, which also turns on .bak recovery in
		// readGameFileFromPath through loadGameFiles.
		boolean hints = ext.equals("hgs");

		// For pack-folder courses, non-hint files sit in a subfolder named by the entry's display
		// id. An id missing from the pack list keeps the plain path.
		if (GameCodes.usesPackFolders(courseCode) && !hints)
		{
			QuizPack pl = QuizPack.getPack(courseCode);
			PackEntry entry = pl.getItemById(gameId);

			if (entry != null)
			{
				localPath += ("/" + entry.getDisplayId());
			}
		}

		if (localPath != null)
		{
			String fname = buildFileName(localPath, ext, gameName, courseCode, gameId);
			return loadGameFiles(fname, loadAll, hints);
		}

		return null;
	}

	/**
	 * Adds an Archive subfolder to the pack directory when archived is true, then defers to
	 * loadPackFiles for the file name and read.
	 */
	private PayloadChunk[] loadPackFilesFromFolder(DataLocation dloc, String ext,
	String gameName, String courseCode, String groupType, int gameId, boolean loadAll, boolean archived)
	{
		String localPath = getPackDirectory(dloc, groupType, gameName);

		if (archived)
		{
			localPath += "/Archive";
		}

		return loadPackFiles(localPath, ext, gameName, courseCode, gameId, loadAll);
	}

	/**
	 * Loads one game of a pack that is stored as extracted .hgf files, plus its saved state. A
	 * failed lookup returns a PuzzleInfo with index -1 and no chunks, which is the same empty
	 * result loadPackGame gives.
	 */
	private PuzzleInfo loadGameFromPack(String gameName, String courseCode, String groupType,
	PackEntry entry, int gameId)
	{
		int packId = entry.getPackId();

		try
		{
			String localPath;
			String packFile = Integer.toString(entry.getDisplayId());
			// Files inside an extracted pack use seven-digit ids: game 1234567 is read from
			// 1234567.hgf, while buildFileName writes the same id with %06d.
			String gameFile = String.format(Locale.US, "%07d.hgf", gameId);

			StreamSource fis;

			// A free pack ships as the course's pack zip, which its games list reads too.
			if (entry.isBundled())
			{
				return loadPackGame(gameName, courseCode, groupType, gameId, packId, true, true);
			}
			else
			{
				localPath = gamesFolder.getPath() + "/" + gameName + "/" + packFile;
				File df = new File(localPath);
				localPath += ("/" + gameFile);

				// The display-id folder under the games root is tried first; the shared "Games"
				// location is the fallback and is the only place checked when the first folder is
				// missing.
				if (df.exists())
				{
					fis = FileAccess.instance.openStream(localPath);
				}
				else
				{
					String gamesPath = gamesFolder.resolvePath("Games");

					if (gamesPath == null)
					{
						System.out.println("ERROR: Cannot find pack file: " + localPath);
						return new PuzzleInfo(gameId, packId, courseCode, -1, null, null, false);
					}

					localPath = gamesPath + "/" + gameName + "/" + packFile + "/" + gameFile;
					fis = FileAccess.instance.openStream(localPath);
				}

				if (fis == null)
				{
					System.out.println("ERROR: Cannot find pack file: " + localPath);
					return new PuzzleInfo(gameId, packId, courseCode, -1, null, null, false);
				}
			}

			if (fis != null)
			{
				PayloadChunk[] files = readGameFile(fis, true, true);
				// State files are looked up in the state folder with loadAll true, so every state
				// chunk is returned alongside the game chunks.
				PayloadChunk[] stateFiles = loadPackFilesFromFolder(gameStatesFolder, "hgs", gameName, courseCode, groupType, gameId, true, false);
				return new PuzzleInfo(gameId, packId, courseCode, entry.getGameIndex(gameId), files, stateFiles, false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return new PuzzleInfo(gameId, packId, courseCode, -1, null, null, false);
	}
	
	/**
	 * Reads a game or state file by path; isState lets readGameFileFromPath restore a missing
	 * state file from its .bak copy.
	 */
	private PayloadChunk[] loadGameFiles(String localFileName, boolean loadAll, boolean isState)
	{
		if (isState)
		{
			GameLoader gl = ((GameLoader)stateCache.get(localFileName));
		}

		return readGameFileFromPath(localFileName, loadAll, isState);
	}
	
	/**
	 * Adds one game's progress to the PackArchive of its group, creating the archive on first
	 * sight of the group. packMap gives lookup by group id, while packs keeps each archive once in
	 * first-seen order for the final array. Which data is recorded depends on the course type:
	 * pack images, per-game state extras, or a computed progress fraction.
	 */
	private void collectPackProgress(String gameName, String courseCode, String groupType,
	QuizPack packList, int gameId, HashMap packMap, ArrayList packs)
	{
		PackArchive packInfo;
		PayloadChunk[] stateFiles;
		
		PackEntry pe = packList.getItemAt(gameId);
		
		if (pe != null)
		{
			int packId = pe.getGroupId(gameId);
			packInfo = ((PackArchive)packMap.get(packId));
			
			if (packInfo == null)
			{
				packInfo = new PackArchive(packId, pe.getPackId(), pe.getGameCount());
				packMap.put(packId, packInfo);
				packs.add(packInfo);
			}

			CourseInfo gi = AppState.getCourse(courseCode);

			if (LanguageSupport.tracksPackImages(gi.type))
			{
				PayloadChunk[] files_found;
				
				if (!pe.isBundled())
				{
					files_found = loadPackFilesFromFolder(gamesFolder, "hgf", gameName, courseCode, groupType, gameId, false, false);
					
					if (files_found != null)
					{
						// With loadAll false the last chunk of the game file is skipped, and only
						// the first chunk is used as the pack image.
						packInfo.setImageData(files_found[0].data);
					}
					else
					{
						String gamePath = gamesFolder.resolvePath("Games");
						
						if (gamePath != null)
						{
							files_found = loadPackFiles(gamePath + "/" + gameName, "hgf", gameName, courseCode, gameId, false);
							
							if (files_found != null)
							{
								packInfo.setImageData(files_found[0].data);
							}
						}
					}
				}
				
				// The thumbnail is the first chunk of the state file, and the start time is the
				// state file's modification time.
				stateFiles = loadPackFilesFromFolder(gameStatesFolder, "hgs", gameName, courseCode, groupType, gameId, false, false);
				
				if (stateFiles != null)
				{
					long startTime = getStateFileLastModified(gameStatesFolder, gameName, courseCode, groupType, gameId);
					packInfo.setThumbData(stateFiles[0].data);
					packInfo.setStartTime(startTime);
				}
				
				updateProgressFromFiles(packInfo, pe, gameName, gi);
			}
			else if (LanguageSupport.tracksGameStates(gi.type))
			{
				stateFiles = loadPackFilesFromFolder(gameStatesFolder, "hgs", gameName, courseCode, groupType, gameId, false, false);
				
				if (stateFiles != null)
				{
					long startTime = getStateFileLastModified(gameStatesFolder, gameName, courseCode, groupType, gameId);
					packInfo.addExtra(stateFiles[0].data, gameId, startTime);
				}
				
				// An end time of 0 means no earlier game of this pack has set one, so the folder
				// timestamp is looked up only until the first game sets it.
				if (packInfo.getEndTime() == 0L)
				{
					updateProgressFromFiles(packInfo, pe, gameName, gi);
				}
			}
			else
			{
				// Courses tracking neither images nor states get a fraction from computeProgress,
				// stored at the game's index within the pack.
				PriceQuote price = computeProgress(gameName, courseCode, groupType, gameId, pe);
				packInfo.setPage(price, pe.getGameIndex(gameId));
			}			
		}
	}
	
	/**
	 * Returns the modification time of the game's .hgs file, resolved the same way as the state
	 * loads; a missing file gives 0.
	 */
	private long getStateFileLastModified(DataLocation dloc, String gameName, String courseCode, String groupType, int gameId)
	{
		String dir = getPackDirectory(dloc, groupType, gameName);
		String localFileName = buildFileName(dir, "hgs", gameName, courseCode, gameId);
		File sf = new File(localFileName);
		return sf.lastModified();		
	}
	
	/**
	 * Skips the header fields of the game's first chunk in file order and returns the int that
	 * follows them as the count of items to find. Every read must match the stored layout, since a
	 * field added or removed here shifts all later values. A missing chunk or a header too short
	 * ends in the catch and yields 0.
	 */
	private int getItemsToFindCount(PuzzleInfo info)
	{
		int itemsToFind = 0;
		
		try
		{
			ByteReader binReader = new ByteReader(info.pieces[0].data);
			int magic_num = binReader.readInt();
			String version = binReader.readString();
			int unique_puzzle_id = binReader.readInt();
			String authorID = binReader.readString();
			String title = binReader.readString();
			int num_rows = binReader.readInt();
			int num_columns = binReader.readInt();
			byte temp = binReader.readByte();
			temp = binReader.readByte();
			temp = binReader.readByte();
			temp = binReader.readByte();
			temp = binReader.readByte();
			temp = binReader.readByte();
			String definitionLang = binReader.readString();
			boolean omitUnknowns = binReader.readBoolean();
			int display = binReader.readByte();
			String definitions = binReader.readString();
			int puzzleType = binReader.readInt();
			int cellsPerSquare = binReader.readInt();
			int numRows = binReader.readInt();
			String definitionLangLabel = binReader.readString();
			String definitionLangCode = binReader.readString();
			int magnification = binReader.readInt();
			int blockSize = binReader.readInt();
			long definitionLangScale = binReader.readLong();
			int rendering = binReader.readInt();
			itemsToFind = binReader.readInt();			
		}
		catch (Exception e)
		{
			System.out.printf("Failed to extract ItemsToFind for gameId = %d\n",
				info.id);
		}
		
		return itemsToFind;
	}

	/**
	 * Finds the .hgf entry of gameId inside the pack archive and reads it. The folder is the
	 * shared "Games" location for courses using a shared folder with pack folders, else the pack
	 * directory. isNewGame adds the saved state; loadAll false drops the last chunk of each file.
	 * A pack not on the device, or one without the game, gives index -1 and no chunks.
	 */
	private PuzzleInfo loadPackGame(String gameName, String courseCode,
	String groupType, int gameId, int packId, boolean isNewGame, boolean loadAll)
	{
		StreamHandle zin = null;

		try
		{
			String localPath = null;
			if (AppState.getCourse(gameName).usesSharedGamesFolder && GameCodes.usesPackFolders(courseCode))
			{
				localPath = gamesFolder.resolvePath("Games");

				if (localPath != null)
				{
					localPath += "/" + gameName;
				}
			}

			if (localPath == null)
			{
				localPath = getPackDirectory(gamesFolder, groupType, gameName);
			}

			zin = localPath == null ? null : openPackStream(gameName, courseCode, localPath, packId, gameId);

			// A pack that is not on the device gives no game.
			if (zin == null)
			{
				return new PuzzleInfo(gameId, packId, courseCode, -1, null, null, false);
			}

			NamedStreamSource entry;
			while ((entry = zin.getStream()) != null)
			{
				String name = entry.getName();

				if (!name.endsWith(".hgf"))
				{
					continue;
				}

				// The id is the text before the first dot: entry 1000042.hgf is game 1000042.
				// Entries with other extensions were skipped above.
				int pos = name.indexOf('.');
				int gid = Integer.parseInt(name.substring(0, pos));

				if (gid != gameId)
				{
					continue;
				}

				PayloadChunk[] files = readGameFile(entry, loadAll, false);

				PayloadChunk[] stateFiles = null;

				// Callers that only need the header, such as computeProgress, pass false and skip
				// the state lookup.
				if (isNewGame)
				{
					stateFiles = loadPackFilesFromFolder(gameStatesFolder, "hgs", gameName, courseCode, groupType, gameId, loadAll, false);
				}

				zin.close();
				QuizPack pl = QuizPack.getPack(courseCode);
				PackEntry pe = pl.getItemById(packId);
				// The game's position comes from the pack entry, so PuzzleInfo indexes match the
				// pack list's ordering.
				return new PuzzleInfo(gameId, packId, courseCode, pe.getGameIndex(gameId), files, stateFiles, false);
			}

			zin.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();

			if (zin != null)
			{
				zin.close();
			}
		}		

		return new PuzzleInfo(gameId, packId, courseCode, -1, null, null, false);
	}

	private StreamHandle openPackStream(String gameName, String courseCode, String localPath, int packId, int slotId)
	{
		int densityType = -1;

		QuizPack pl = QuizPack.getPack(courseCode);
		PackEntry pe = pl.getItemById(packId);
		
		if (pe == null)
		{
			System.out.printf("Pack %s not in the pack list\n", packId);
		}
		
		// Externally stored slots open through openPackZip with the pack's density type. Type 1
		// maps to -1, the same value used for the local file name. Otherwise the pack is read from
		// localPath.
		if ((pe != null) && pe.isStoredExternally(slotId))
		{
			if (!(pe instanceof LookupTable))
			{
				densityType = pe.getDensityType();

				if (densityType == 1)
				{
					densityType = -1;
				}
			}
			
			return FileAccess.instance.openArchive(courseCode, FileUtils.buildPackFileName(packId, densityType), slotId);
		}
		
		// A downloaded pack is unzipped into its display-id folder (extractZipPack), which is then
		// read as the archive; a pack zip there is read as it is.
		if ((pe != null) && new File(localPath + "/" + pe.getDisplayId()).isDirectory())
		{
			localPath += ("/" + pe.getDisplayId());
		}
		else
		{
			localPath += ("/" + FileUtils.buildPackFileName(packId, -1));
		}

		File df = new File(localPath);
		return FileAccess.instance.openArchiveFile(df);
	}

	/**
	 * Turns a game's saved state into a fraction from 0 to 1 in price, leaving the default
	 * PriceQuote when there is no state file. The total number of items comes from the state's
	 * meta string or, failing that, from the game header through getItemsToFindCount.
	 */
	private PriceQuote computeProgress(String gameName, String courseCode,
	String groupType, int gameId, PackEntry pe)
	{
		PayloadChunk[] stateFiles = loadPackFilesFromFolder(gameStatesFolder, "hgs", gameName, courseCode, groupType, gameId, false, false);
		PriceQuote progress = new PriceQuote();
		
		if (stateFiles == null)
		{
			return progress;
		}
		
		ByteReader binReader = new ByteReader(stateFiles[0].data);
		int version = binReader.readInt();
		long lastSaveTime = binReader.readLong();
		int startTime = binReader.readInt();
		progress.valid = binReader.readBoolean();
		boolean isComplete = false;
		int progress_pcnt = 0;
		int numClocksUsed = binReader.readInt();
		int progressDisplayType = binReader.readInt();
		int maxTimers = binReader.readInt();
		String metaStr = binReader.readString();

		// A meta string of F marks a finished game, and the clocks used then serve as the total so
		// the ratio comes out as 1; any other numeric text is taken as the total, and unparsable
		// text leaves it 0.
		if (metaStr != null)
		{
			if (metaStr.equals("F"))
			{
				isComplete = true;
				progress_pcnt = numClocksUsed;
			}
			else
			{
				try
				{
					progress_pcnt = Integer.parseInt(metaStr);
				}
				catch (NumberFormatException nfe) { }
			}
		}

		int progressEventIdx = binReader.readInt();
		int numTimers = binReader.readInt();
		pe.setTimerCount(numTimers);

		// With no total in the state, the game file is loaded header-only; a header that still
		// gives 0 is shown as fully done with price 1.
		if (progress_pcnt == 0)
		{
			PuzzleInfo pi = loadPackGame(gameName, courseCode, groupType, gameId, pe.getPackId(), false, false);
			progress_pcnt = getItemsToFindCount(pi);
			
			if (progress_pcnt == 0)
			{
				progress.price = 1;
				return progress;
			}
		}
		
		// An unfinished game whose count already equals the total shows 0.99, so only a finished
		// game reaches 1.
		if (!isComplete && (numClocksUsed == progress_pcnt))
		{
			progress.price = 0.99;
			return progress;
		}
		
		// For example 3 clocks used out of a total of 12 gives a price of 0.25.
		progress.price = 1.0 * numClocksUsed / progress_pcnt;
		return progress;
	}

	/**
	 * Loads a loose saved game (not from a pack) with pack id 0 and index 0. When GlobalFlags is
	 * enabled both files come from GlobalFlags.gamesPath without a course code, so AA names use
	 * the plain id form; otherwise they come from the game and state folders, or from their
	 * Archive subfolders.
	 */
	private PuzzleInfo loadGameData(String gameName, String courseCode, String groupType,
	int gameId, boolean loadAll, boolean archived)
	{
		PayloadChunk[] files;
		PayloadChunk[] stateFiles;
		
		if (GlobalFlags.enabled)
		{
			files = loadPackFiles(GlobalFlags.gamesPath, "hgf", gameName, null, gameId, loadAll);
			stateFiles = loadPackFiles(GlobalFlags.gamesPath, "hgs", gameName, null, gameId, loadAll);
		}
		else
		{
			files = loadPackFilesFromFolder(gamesFolder, "hgf", gameName, courseCode, groupType, gameId, loadAll, archived);
			stateFiles = loadPackFilesFromFolder(gameStatesFolder, "hgs", gameName, courseCode, groupType, gameId, loadAll, archived);
		}

		return new PuzzleInfo(gameId, 0, courseCode, 0, files, stateFiles, archived);
	}
	
	private boolean containsString(String[] sarr, String str)
	{
		for (String s : sarr)
		{
			if (s.equals(str))
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Reads the state header fields in stored order up to the meta string and reports whether it
	 * is F. A header that cannot be read counts as complete, so it is archived rather than listed.
	 */
	private boolean isStateComplete(ByteReader binReader, int gameId)
	{
		try
		{
			int version = binReader.readInt();
			long lastSaveTime = binReader.readLong();
			int startTime = binReader.readInt();
			boolean isComplete = binReader.readBoolean();
			int numClocks = binReader.readInt();
			int progressDisplayType = binReader.readInt();
			int maxClocks = binReader.readInt();
			String meta = binReader.readString();
			
			return ((meta != null) && meta.equals("F"));
		}
		catch (Exception e)
		{
			System.out.println("Failed reading state file: " + gameId);
			return true;
		}
	}
	
	/**
	 * Decides whether a loose game should leave the active list. If a state file exists, a stale
	 * one is due, and when checkStateCompletion is set so is a finished or unreadable one. Without
	 * a state file, only a stale game file is due; a game with neither file is kept.
	 */
	private boolean isDueForArchive(String gameCode, String courseCode, String groupType, int gameId)
	{
		String initialPath = getPackDirectory(gameStatesFolder, groupType, gameCode);
		String localFileName = buildFileName(initialPath, "hgs", gameCode, courseCode, gameId);
		File sf = new File(localFileName);
		
		if (sf.exists())
		{
			if (isStale(sf))
			{
				return true;
			}
			else if (AppState.checkStateCompletion)
			{
				PayloadChunk[] files = readGameFileFromPath(localFileName, false, true);

				// A state file that cannot be read at all counts as complete, as isStateComplete
				// counts one whose fields cannot be read.
				if (files == null)
				{
					return true;
				}

				ByteReader binReader = new ByteReader(files[0].data);
				return isStateComplete(binReader, gameId);
			}

			return false;
		}

		localFileName = buildFileName(getPackDirectory(gamesFolder, groupType, gameCode), "hgf", gameCode, courseCode, gameId);
		sf = new File(localFileName);
		
		if (sf.exists())
		{
			return isStale(sf);
		}
		
		return false;
	}
	
	/**
	 * Marks entries of courseCode's pack list as downloaded from what is found in dirName.
	 * Extracted packs are folders named by display id, and packed ones are zip files; any other
	 * entry is ignored.
	 */
	private void scanPackFolder(String dirName, String gameCode, String courseCode)
	{
		File dir = new File(dirName);
		
		if (!dir.exists())
		{
			return;			
		}
	

		File[] list = dir.listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File f, String filename)
			{
				// Names ending in .zip pass, as do names shorter than five characters, which are
				// taken as display-id folders; everything else is filtered out.
				if (filename.endsWith(".zip"))
				{
					return true;
				}
				else if (filename.length() >= 5)
				{
					return false;
				}

				return true;
			}
		});

		if (list != null)
		{
			QuizPack pl = QuizPack.getPack(courseCode);

			for (File f : list)
			{
				String fname = f.getName();
				
				// A short name is parsed as a display id. The matching pack is marked downloaded
				// when the file of its first game exists inside that folder.
				if (fname.length() < 5)
				{
					try
					{
						int displayId = Integer.parseInt(fname);
						
						for (PackEntry pe : (ArrayList<PackEntry>)pl.getItems())
						{
							if (pe.getDisplayId() == displayId)
							{
								// The check uses the pack's first game id as a seven-digit file
								// name: display id 12 with first game 1000042 needs
								// <dirName>/12/1000042.hgf.
								String df = String.format(Locale.US, "%s/%s/%07d.hgf", dirName, fname, pe.getIds()[0]);
								File pf = new File(df);
								
								if (pf.exists())
								{
									pe.setDownloaded(true);
								}
								
								break;
							}
						}	
					}
					catch (NumberFormatException nfe) { }
					
					continue;
				}
				
				int pos = fname.lastIndexOf('.');
				
				try
				{
					// The first character and the extension are dropped before parsing:
					// x1234567.zip gives pack id 1234567.
					int packId = Integer.parseInt(fname.substring(1, pos));

					if ("UC".equals(QuizPack.codeFor(packId)))
					{
						PackEntry pe = pl.getItemById(packId);

						if (pe != null)
						{
							pe.setDownloaded(true);
						}

						continue;
					}

					// Other pack ids are looked up with their last two digits cleared, so 1234567
					// finds the entry of 1234500.
					int shortCode = packId % 100;
					packId = (packId / 100) * 100;
					PackEntry pe = pl.getItemById(packId);

					if (pe == null)
					{
						continue;
					}
					
					// A non-empty zip of the pack counts as downloaded.
					if (f.length() > 0)
					{
						pe.setDownloaded(true);
						pe.setLocalPath(f.getPath());
					}
				}
				catch (NumberFormatException e)
				{
					continue;
				}
			}
		}
	}
	
	/**
	 * Moves a file from targetPath/Archive back to targetPath. The modification time is set to now
	 * first, so isStale does not send the restored file straight back to the archive.
	 */
	private void restoreBackup(String gameCode, String courseCode, String targetPath, String ext, int gameId)
	{		
		String localFileName = buildFileName(targetPath + "/Archive", ext, gameCode, courseCode, gameId);

		File af = new File(localFileName);

		if (af.exists())
		{
			boolean timeSet = af.setLastModified(System.currentTimeMillis());
			
			if (!timeSet)
			{
				// Touch the file by changing its length when the timestamp cannot be set directly
				try
				{
					// Growing the file by one byte and then shrinking it back leaves the content
					// unchanged while the write updates the modification time.
					RandomAccessFile raf = new RandomAccessFile(af, "rw");
					long size = raf.length();
					raf.setLength(size + 1);
					raf.setLength(size);
					raf.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			localFileName = buildFileName(targetPath, ext, gameCode, courseCode, gameId);
			af.renameTo(new File(localFileName));
		}
	}

	/**
	 * Moves one game or state file from sourcePath into sourcePath/Archive, creating the Archive
	 * folder if needed. For state files any .bak copy left beside the original is deleted, so
	 * readGameFileFromPath cannot bring the archived state back.
	 */
	private void moveGameToArchive(String gameCode, String courseCode, String sourcePath, String ext, int gameId)
	{
		sourcePath += "/Archive";
		FileUtils.ensureDirectory(sourcePath);
		// The source name is built from the path with /Archive cut off again: for /g/FR and id 42
		// it is /g/FR/000042.hgs.
		String localFileName = buildFileName(sourcePath.substring(0, sourcePath.lastIndexOf('/')), ext, gameCode, courseCode, gameId);
		
		if (ext.equals("hgs"))
		{
			GameLoader gl = ((GameLoader)stateCache.get(localFileName));
		}

		File af = new File(localFileName);

		if (af.exists())
		{
			String archiveFileName = buildFileName(sourcePath, ext, gameCode, courseCode, gameId);
			af.renameTo(new File(archiveFileName));
		}
		
		if (ext.equals("hgs"))
		{
			String backupFileName = localFileName + ".bak";
			File bf = new File(backupFileName);
			
			if (bf.exists())
			{
				bf.delete();
			}
		}
	}

	/**
	 * Restores both the game and the state file of a loose game from their Archive subfolders,
	 * skipping a root whose pack directory is null.
	 */
	private void restoreArchivedGame(String gameCode, String courseCode, String groupType, int gameId)
	{
		String targetPath = null;

		targetPath = getPackDirectory(gamesFolder, groupType, gameCode);
		if (targetPath != null)
		{
			restoreBackup(gameCode, courseCode, targetPath, "hgf", gameId);
		}

		targetPath = getPackDirectory(gameStatesFolder, groupType, gameCode);
		if (targetPath != null)
		{
			restoreBackup(gameCode, courseCode, targetPath, "hgs", gameId);
		}
	}

	/**
	 * Archives the game file first and then the state file, each under its own root; a root whose
	 * pack directory is null is skipped.
	 */
	private void archiveGame(String gameCode, String courseCode, String groupType, int gameId)
	{
		String targetPath = null;

		targetPath = getPackDirectory(gamesFolder, groupType, gameCode);
		if (targetPath != null)
		{
			moveGameToArchive(gameCode, courseCode, targetPath, "hgf", gameId);
		}

		targetPath = getPackDirectory(gameStatesFolder, groupType, gameCode);
		if (targetPath != null)
		{
			moveGameToArchive(gameCode, courseCode, targetPath, "hgs", gameId);
		}
	}

	/**
	 * Parses the chunked layout: an int count from 1 to 6, then for each chunk an int size of at
	 * least 1 followed by that many bytes. A count or size out of range closes the stream and
	 * returns null. closeStream false leaves an archive stream open so its next entry can still be
	 * read.
	 */
	private PayloadChunk[] readGameFile(StreamSource fis, boolean loadAll, boolean closeStream)
	throws IOException
	{
		// The read methods come from BinaryStreamReader, whose state belongs to this instance, so
		// it is reset before each new stream.
		this.reset();
		int numFiles = this.readInt(fis);

		if ((numFiles < 1) || (numFiles > 6))
		{
			System.out.println("GameStorageManager.readGameFile(): file is corrupt");
			fis.close();
			return null;
		}

		// Without loadAll the last chunk is not read: count 3 gives chunks 0 and 1, and count 1
		// gives an empty array.
		if (!loadAll)
		{
			--numFiles;
		}

		PayloadChunk[] files = new PayloadChunk[numFiles];

		for (int i = 0; i < numFiles; ++i)
		{
			int size = this.readInt(fis);

			if (size < 1)
			{
				System.out.println("GameStorageManager.readGameFile(): file is corrupt");
				fis.close();
				return null;			
			}					
			files[i] = new PayloadChunk(this.readByteArray(size, fis));
		}

		if (closeStream)
		{
			fis.close();
		}

		return files;
	}
	
	/**
	 * Reads a chunked file from a path, returning null if it is missing, cannot be opened or fails
	 * to parse. With canRecover, a missing file is first replaced by renaming its .bak copy over
	 * it, so a backup left behind after an interrupted save is used instead of losing the state.
	 */
	private PayloadChunk[] readGameFileFromPath(String fname, boolean loadAll, boolean canRecover)
	{
		File gf = new File(fname);
		
		if (canRecover && !gf.exists())
		{
			String backupFileName = fname + ".bak";
			File bf = new File(backupFileName);
			
			if (bf.exists())
			{
				System.out.printf("GameStorageManager: Recovering %s from backup file\n", fname);
				
				bf.renameTo(gf);
			}
		}
		
		if (gf.exists())
		{
			StreamSource fis = FileAccess.instance.openStream(fname);
			
			if (fis == null)
			{
				return null;
			}
			
			try
			{
				return readGameFile(fis, loadAll, true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.out.println("GameStorageManger.readGameFromFile() Corrupt File: " + fname);
				fis.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Renames each .bak file to its name without the last four characters unless that name is
	 * already in goodFiles: 1000042.hgs.bak becomes 1000042.hgs only if no such file was listed.
	 * Returns true if any file was renamed, so the caller lists the folder again.
	 */
	private boolean recoverStrayFiles(String folder, String[] goodFiles, String[] strayFiles)
	{
		boolean found_stray = false;
		
		for (String entry : strayFiles)
		{
			int pos = entry.length();
			String good_entry = entry.substring(0, pos - 4);
			
			if (containsString(goodFiles, good_entry))
			{
				continue;
			}
			
			File stray_file = new File(folder + "/" + entry);
			stray_file.renameTo(new File(folder + "/" + good_entry));
			
			System.out.printf("GameStorageManager: Recovering file %s while getting pack progress\n",
				good_entry);
			
			found_stray = true;
		}
		
		return found_stray;
	}
	
	private abstract class GameLoader
	extends Thread
	{
		PayloadChunk[] games;
		PayloadChunk[] states;
		boolean done;
	}
	
	/**
	 * Holds one pack download across retries; onEvent rebuilds url from the next server base plus
	 * suffix, and attempt is the index of the server used so far, starting at 0.
	 */
	class DownloadJob
	{
		String gameName;
		String url;
		String suffix;
		String localPath;
		PackEntry pack;
		ResultCallback listener;
		int attempt;
		
		DownloadJob(String gameName, String url, String suffix, String localPath, PackEntry pack, ResultCallback listener)
		{
			this.gameName = gameName;
			this.url = url;
			this.suffix = suffix;
			this.localPath = localPath;
			this.pack = pack;
			this.listener = listener;
		}
	}
	
	/**
	 * Sets the pack's end time from the pack folder's modification time, looking under the shared
	 * "Games" location first and under the games root if nothing is found there.
	 */
	private void updateProgressFromFiles(PackArchive info, PackEntry de, String gameCode, CourseInfo ci)
	{
		String dirName = gamesFolder.resolvePath("Games");
		
		if (!updateProgressFromDir(info, de, gameCode, dirName, ci))
		{
			dirName = gamesFolder.getPath();
			updateProgressFromDir(info, de, gameCode, dirName, ci);
		}		
	}
	
	private boolean updateProgressFromDir(PackArchive info, PackEntry de, String gameCode, String dirName, CourseInfo ci)
	{
		if (dirName != null)
		{
			int displayId;
			
			// State-tracking courses look for the pack file named from the archive's width, and
			// the others for the display-id folder, for example <dir>/<gameCode>/12.
			if (LanguageSupport.tracksGameStates(ci.type))
			{
				String pack_fname = FileUtils.buildPackFileName(info.getWidth(), -1);
				displayId = info.getWidth();
				dirName += ("/" + gameCode + "/" + pack_fname);
			}
			else
			{
				displayId = de.getDisplayId();
				dirName += ("/" + gameCode + "/" + displayId);
			}
			
			File df = new File(dirName);
			
			if (df.exists())
			{
				info.setEndTime(df.lastModified());
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes an old copy of a pack before a new one is unpacked: a QuizPackCard's display-id
	 * folder is deleted with its contents, and for any other pack the single file named by
	 * buildPackFileName(gameId, -1) is deleted.
	 */
	private void deleteGameFiles(String localPath, PackEntry pack, int gameId)
	{
		if (pack instanceof QuizPackCard)
		{
			if (localPath != null)
			{
				String filename = localPath + "/" + pack.getDisplayId();
				File oldPack = new File(filename);
				
				if (oldPack.exists())
				{
					FileUtils.deleteRecursively(oldPack);
				}
			}
		}
		else
		{
			String filename = localPath + "/" + FileUtils.buildPackFileName(gameId, -1);
			File oldPack = new File(filename);
			oldPack.delete();
		}
	}
	
	/**
	 * Deletes a game's state file. When deleteBackup is false a .bak copy is either renamed into
	 * its place (saveCurrent true) or removed, so no stale backup can later be restored by
	 * readGameFileFromPath.
	 */
	private void deleteGameState(String initialPath, String gameCode, String courseCode, int gameId, boolean deleteBackup, boolean saveCurrent)
	{
		String localFileName = buildFileName(initialPath, "hgs", gameCode, courseCode, gameId);
		File oldState = new File(localFileName);
		oldState.delete();
		GameLoader gl = ((GameLoader)stateCache.get(localFileName));

		if (!deleteBackup)
		{
			String backupFileName = localFileName + ".bak";
			File bf = new File(backupFileName);

			if (bf.exists())
			{
				if (saveCurrent)
				{
					bf.renameTo(oldState);
				}
				else
				{
					bf.delete();
				}
			}
		}
	}

	/**
	 * Values of 100 or more are reported as 99, so the listener sees 100 only from onEvent once
	 * the file has been extracted or recorded.
	 */
	@Override
	public void onProgress(int handle, int completion, Object state)
	{
		DownloadJob job = ((DownloadJob)state);
		
		if (completion >= 100)
		{
			completion = 99;
		}

		job.listener.onCode(completion);
	}

	/**
	 * Handles the end of a download: status 1 is success and any other value is failure. A success
	 * posts 100 to the listener on the main queue. A failure deletes the partial file and queues
	 * the same suffix on the next server, and after the last server it posts the failure message
	 * instead.
	 */
	@Override
	public void onEvent(int handle, String fname, int status, Object state)
	{
		DownloadJob job = ((DownloadJob)state);		

		if (status == 1)
		{
			boolean success = true;

			// A URL containing Zips after its first character points at a zip that is unpacked
			// here; other downloads are used in place, and only their local path is recorded on
			// the pack.
			if (job.url.indexOf("Zips") > 0)
			{
				success = extractZipPack(job.gameName, fname, job.pack);
			}
			else
			{
				job.pack.setLocalPath(job.localPath);
			}

			if (success)
			{
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						job.listener.onCode(100);
					}
				};
				
				PlatformHost.instance.getMainQueue().post(r);
				return;
			}
		}

		String message = "Failed to download from url: " + job.url;
		System.out.println(message);
		File partial = new File(fname);
		partial.delete();
		
		// With three server URLs, attempts 0 and 1 queue a retry on servers 1 and 2, and a failure
		// of attempt 2 reports to the listener.
		if (job.attempt + 1 < ServerUrls.getServerUrlCount())
		{
			job.url = ServerUrls.getServerUrl(++job.attempt) + job.suffix;
			downloader.log(0, job.url, fname, job, true);
			
		}
		else
		{
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					job.listener.onText(message);
				}
			};
			
			PlatformHost.instance.getMainQueue().post(r);
			System.out.println("Tried all download locations, giving up");
		}
	}
	
	/**
	 * Sets up both storage roots and registers this object as the downloader's listener; each
	 * instance gets its own reader state and recovery flag.
	 */
	public GameStorageManager()
	{
		super();
		gamesFolder = new DataLocation("Games");
		gameStatesFolder = new DataLocation("GameStates");
		stateCache = new HashMap();
		downloader = FileAccess.instance.createPreferences(this);
	}

	/**
	 * Queues the download of one pack into the shared "Games" folder or the pack directory,
	 * starting with server 0. The URL is the server base plus the path from buildPackPath plus the
	 * pack file name. When packId is not in the course's pack list nothing is queued and the
	 * listener is not called.
	 */
	public void downloadPack(String courseName, String gameCode, String groupType, int packId, ResultCallback listener)
	{
		String localPath = null;

		if (AppState.getCourse(courseName).usesSharedGamesFolder && GameCodes.usesPackFolders(gameCode))
		{
			localPath = gamesFolder.resolvePath("Games");

			if (localPath != null)
			{
				localPath += "/" + courseName;
				FileUtils.ensureDirectory(localPath);
			}
		}

		if (localPath == null)
		{
			localPath = getPackDirectory(gamesFolder, groupType, courseName);
		}

		String urlBase = ServerUrls.getServerUrl(0);
		QuizPack pl = QuizPack.getPack(gameCode);
		PackEntry pe = pl.getItemById(packId);

		if (pe != null)
		{
			String packFileName = "/" + FileUtils.buildPackFileName(pe.getPackId(), -1);
			String urlSuffix = FileUtils.buildPackPath("/Resources/", pe, packId) + packFileName;
			String reqUrl = urlBase + urlSuffix;
			localPath += ("/" + FileUtils.buildPackFileName(packId, -1));
			DownloadJob job = new DownloadJob(courseName, reqUrl, urlSuffix, localPath, pe, listener);
			downloader.log(0, reqUrl, localPath, job, true);
		}
	}

	public ArrayList getPacks(String gameName, String languageCode)
	{
		return readPackList(gameName, languageCode, null);
	}

	/**
	 * Builds a game or state file path with a six-digit zero-padded id: /d with id 42 and ext hgs
	 * gives /d/000042.hgs. Game files of AA with a course code also carry the course, giving
	 * /d/000042_FR.hgf for FR.
	 */
	public String buildFileName(String localPath, String ext, String gameName, String courseCode, int gameId)
	{
		if (gameName.equals("AA") && (courseCode != null) && ext.equals("hgf"))
		{
			return String.format(Locale.US, "%s/%06d_%s.%s", localPath, gameId, courseCode, ext);
		}
		else
		{
			return String.format(Locale.US, "%s/%06d.%s", localPath, gameId, ext);
		}		
	}

	/**
	 * Lists loose .hgf games in the game folder as sorted PuzzleInfo entries and archives the due
	 * ones on the way. Returns null when the folder is missing or cannot be listed. Ids in games
	 * are kept even when due; names with negative ids are deleted.
	 */
	public ArrayList listGameStates(String gameCode, String courseCode, String groupType, ArrayList games)
	{
		String localPath = getPackDirectory(gamesFolder, groupType, gameCode);

		if (localPath == null)
		{
			return null;
		}

		File sf = new File(localPath);

		if (!sf.exists() || !sf.isDirectory())
		{
			return null;
		}

		ArrayList results = new ArrayList();

		String[] flist = sf.list();
		
		if (flist == null)
		{
			return null;
		}

		for (String f : flist)
		{
			if (!f.endsWith(".hgf"))
			{
				continue;
			}

			String subCourse = gameCode;
			// A name with an underscore carries its course in the two characters after it:
			// 000042_FR.hgf gives id 42 and course FR; without one, the course is gameCode.
			int pos2 = f.indexOf('_');
			String id_str;

			if (pos2 > 0)
			{
				id_str = f.substring(0, pos2);
				subCourse = f.substring(pos2 + 1, pos2 + 3);
			}
			else
			{
				int pos = f.indexOf('.');
				id_str = f.substring(0, pos);
			}

			try
			{
				int gameId = Integer.parseInt(id_str);
				
				if (gameId >= 0)
				{
					// Games in the given list are always kept. The others are archived when
					// isDueForArchive reports them stale or finished.
					if (games.contains(gameId)
					|| !isDueForArchive(gameCode, subCourse, groupType, gameId))
					{
						results.add(new PuzzleInfo(gameId, subCourse, gameId));
					}
					else
					{
						archiveGameState(gameCode, subCourse, groupType, gameId);
					}
				}
				else
				{
					// A negative id is never listed, so its file is deleted here rather than
					// archived.
					String staleFile = localPath + "/" + f;
					File sfile = new File(staleFile);
					sfile.delete();		
				}
			}
			catch (NumberFormatException nfe) { }
		}

		Collections.sort(results);
		return results;
	}

	/**
	 * Lists a pack's games with their saved states but without the last chunk of each game file;
	 * null if the pack directory is not available.
	 */
	public ArrayList getPackGames(String gameCode, String courseCode, String groupType, int packId)
	{
		String localPath = getPackDirectory(gamesFolder, groupType, gameCode);

		if (localPath == null)
		{
			return null;
		}

		return loadPackGames(gameCode, courseCode, groupType, localPath, packId, false, true);
	}

	/**
	 * Reads every game of a pack archive in entry order, giving each an index that counts up from
	 * 0. Reading stops once the pack entry's game count is reached. The result is null when the
	 * archive cannot be opened, fails to parse, or holds fewer games than the pack list expects.
	 */
	public ArrayList loadPackGames(String gameName, String courseCode,
	String groupType, String localPath, int packId, boolean loadAll, boolean checkState)
	{
		StreamHandle zin = null;

		try
		{
			ArrayList games = new ArrayList();
			zin = openPackStream(gameName, courseCode, localPath, packId, packId);
			
			if (zin == null)
			{
				System.out.println("Cannot open pack file: " + FileUtils.buildPackFileName(packId, -1));
				return null;				
			}

			QuizPack pl = QuizPack.getPack(courseCode);
			PackEntry pe = pl.getItemById(packId);
			int length = 0;
			NamedStreamSource entry;
			
			while ((entry = zin.getStream()) != null)
			{
				if (pe.getGameCount() == games.size())
				{
					break;
				}
				
				String name = entry.getName();
				int pos = name.indexOf('.');
				int gameId = Integer.parseInt(name.substring(0, pos));
				PayloadChunk[] gameFiles = readGameFile(entry, loadAll, false);
				PayloadChunk[] stateFiles = null;

				if (checkState)
				{
					stateFiles = loadPackFilesFromFolder(gameStatesFolder, "hgs", gameName, courseCode, groupType, gameId, loadAll, false);
				}
				
				games.add(new PuzzleInfo(gameId, packId, pe.getCourseCode(), length++, gameFiles, stateFiles, false));
			}

			zin.close();
			
			if (pe == null)
			{
				System.out.printf("Cannot find pack %d in the pack list\n", packId);
				return null;
			}
			else if (pe.getGameCount() != games.size())
			{
				System.out.printf("Pack %d expects %d games, but zip contains %d games\n",
					packId, pe.getGameCount(), games.size());
				return null;
			}

			return games;
		}
		catch (Exception e)
		{
			System.out.println("Cannot open pack file: " + FileUtils.buildPackFileName(packId, -1) + " with error " +
				e.getMessage());
			e.printStackTrace();

			if (zin != null)
			{
				zin.close();
			}
		}
		
		return null;
	}

	/**
	 * Loads every loose saved game from the game folder, or from its Archive subfolder when
	 * archived is true. Without loadAll each game's last chunk is skipped. Returns null when the
	 * folder is missing or holds no matching files.
	 */
	public ArrayList loadSavedGames(String gameName, final String courseCode,
	String groupType, boolean archived)
	{
		String localPath = getPackDirectory(gamesFolder, groupType, gameName);

		if (archived)
		{
			localPath += "/Archive";
		}

		if (localPath == null)
		{
			return null;
		}

		File folder = new File(localPath);

		if (!folder.exists())
		{
			return null;
		}

		String[] flist = folder.list(new FilenameFilter()
		{
			@Override
			public boolean accept(File f, String filename)
			{
				// With a course code only names ending in that code match: course FR accepts
				// 000042_FR.hgf but not 000042.hgf.
				return (courseCode == null) ?
					filename.endsWith(".hgf") : filename.endsWith(courseCode + ".hgf");
			}
		});

		if ((flist == null) || (flist.length <= 0))
		{
			return null;
		}

		ArrayList games = new ArrayList();

		for (String f : flist)
		{
			String subCourse = gameName;
			int pos2 = f.indexOf('_');
			String id_str;

			if (pos2 > 0)
			{
				id_str = f.substring(0, pos2);
				subCourse = f.substring(pos2 + 1, pos2 + 3);
			}
			else
			{
				int pos = f.indexOf('.');
				id_str = f.substring(0, pos);
			}
			try
			{
				int gameId = Integer.parseInt(id_str);
				PuzzleInfo gd = loadGameData(gameName, subCourse, groupType, gameId, false, archived);
				games.add(gd);
			}
			catch (NumberFormatException e) { }
		}

		// In id order, as listGameStates gives them: the saved-games list is kept ascending.
		Collections.sort(games);
		return games;
	}
	
	/**
	 * Summarises progress per pack from the pack-game state files under the state folder, one
	 * PackArchive per group in first-seen order. The first call also recovers stray .bak files. An
	 * unavailable folder, or one with no matching files, gives an empty array.
	 */
	public PackArchive[] getPackProgress(String gameCode, String courseCode)
	{
		final CourseInfo gi = AppState.getCourse(courseCode);
		// The file prefix is the character '0' plus QuizPack.typeOf; a type value of 3 gives '3'.
		final char pprefix = (char)('0' + QuizPack.typeOf(gi.type));
		
		String initialPath = getPackDirectory(gameStatesFolder, null, gameCode);
		
		if (initialPath != null)
		{
			HashMap packMap = new HashMap();
			ArrayList packs = new ArrayList();
			File gf = new File(initialPath);	
			
			String[] game_folder = gf.list(new FilenameFilter()
			{
				@Override
				public boolean accept(File f, String filename)
				{
					// Eleven characters match a seven-digit id plus .hgs: id 3000042 is written as
					// 3000042.hgs; a .bak copy is four characters longer, hence 15 below.
					if ((filename.charAt(0) != pprefix) || (filename.length() != 11))
					{
						return false;
					}

					return filename.endsWith(".hgs");
				}
			});
			
			if (!recoveryDone)
			{
				String[] bak_files = gf.list(new FilenameFilter()
				{
					@Override
					public boolean accept(File f, String filename)
					{
						if ((filename.charAt(0) != pprefix) || (filename.length() != 15))
						{
							return false;
						}

						return filename.endsWith(".bak");
					}
				});
				
				if (recoverStrayFiles(initialPath, game_folder, bak_files))
				{
					// After a rename the folder is listed again, this time matching any .hgs name
					// starting with the prefix character.
					game_folder = gf.list(new FilenameFilter()
					{
						@Override
						public boolean accept(File f, String filename)
						{
							if (filename.charAt(0) != pprefix)
							{
								return false;
							}

							return filename.endsWith(".hgs");
						}
					});
				}
				
				recoveryDone = true;
			}

			if ((game_folder != null) && (game_folder.length > 0))
			{
				QuizPack pl = QuizPack.getPack(courseCode);

				for (String f : game_folder)
				{							
					int gameId = -1;

					try
					{
						int pos = f.indexOf('.');
						gameId = Integer.parseInt(f.substring(0, pos));
					}
					catch (NumberFormatException e) { }
					
					// Names that do not parse keep -1, and only ids of 1000000 or more are handled
					// as pack games.
					if (gameId >= 1000000)
					{
						collectPackProgress(gameCode, courseCode, null, pl, gameId, packMap, packs);
					}
				}
				
				PackArchive[] plist = (PackArchive[])packs.toArray(new PackArchive[0]);
				
				// For averaging types each pack's total weight is divided by its game count: 2.5
				// over 5 games gives 0.5.
				if (LanguageSupport.averagesProgress(gi.type))
				{
	    			for (PackArchive pi : plist)
	    			{
						PackEntry pe = pl.getItemAt(pi.getWidth());
	    				pi.setTotalWeight(pi.getTotalWeight() / (double)pe.getGameCount());
	    			}
				}
				
				return plist;
			}
		}
		
		return new PackArchive[0];
	}

	/**
	 * Pack id 0 means a loose saved game: unpackFlag 1 restores it from the archive before
	 * loading, and 2 loads it from the Archive folder. QZ pack games are read from extracted files
	 * and other pack games from the pack archive.
	 */
	public PuzzleInfo loadGameState(String groupName, String courseCode, String groupType,
	int gameId, int packId, int unpackFlag)
	{
		if (packId == 0)
		{
			if (unpackFlag == 1)
			{
				restoreGame(groupName, courseCode, groupType, gameId);
			}

			return loadGameData(groupName, courseCode, groupType, gameId, true, unpackFlag == 2);
		}

		QuizPack pl = QuizPack.getPack(courseCode);
		PackEntry pe = pl.getItemById(packId);

		if (courseCode.equals("QZ"))
		{
			return loadGameFromPack(groupName, courseCode, groupType, pe, gameId);
		}
		else
		{
			return loadPackGame(groupName, courseCode, groupType, gameId, packId, true, true);
		}
	}

	/**
	 * Fills in missing chunks of listed games without reloading what is already there. Loose games
	 * (rank 0) take their game and state files from the folders using the title as course code; UC
	 * games load from the pack whose id is their rank.
	 */
	public void loadEntryData(String groupName, ArrayList games)
	{		
		for (PuzzleInfo gd : (ArrayList<PuzzleInfo>)games)
		{
			if (gd.rank == 0)
			{
				if (!gd.isComplete
				&& ((gd.pieces == null) || (gd.pieces[0].data == null)))
				{
					gd.pieces = loadPackFilesFromFolder(gamesFolder, "hgf", groupName, gd.title, null, gd.id, false, false);
				}
				
				if (!gd.isComplete
				&& ((gd.hints == null) || (gd.hints[0].data == null)))
				{
					gd.hints = loadPackFilesFromFolder(gameStatesFolder, "hgs", groupName, gd.title, null, gd.id, false, false);
				}		
			}
			else
			{
				if (gd.title.equals("UC") && (gd.pieces == null))
				{
					PuzzleInfo tempGame = loadPackGame(groupName, gd.title, null, gd.id, gd.rank, true, false);
					gd.pieces = tempGame.pieces;
					gd.hints = tempGame.hints;
				}
			}
		}
	}

	/**
	 * Reads SeriesNames/sn_<groupCode>.csv into a map from column name to a list of Label. The
	 * tab-separated file uses column pairs: the header names each list at even columns, the second
	 * row adds one starter per list, and each later row adds a name with its weight from the next
	 * column. Returns null if the file cannot be read or parsed.
	 */
	public HashMap readSeriesNames(String gameName, String groupCode)
	{
		StreamSource fis1 = null;
		LineReader isr1 = null;

		try
		{
			fis1 = FileAccess.instance.openStreamByName("SeriesNames/sn_" + groupCode + ".csv", "csv", -1);
			isr1 = FileAccess.instance.openDictionaryStream(fis1, "UTF-8");

			String header = isr1.readLine();
			String[] colNames = header.split("\t");
			HashMap listTable = new HashMap();			

			for (int i = 0; i < colNames.length; i += 2)
			{
				ArrayList list = new ArrayList();
				listTable.put(colNames[i], list);
			}

			header = isr1.readLine();
			String[] starters = header.split("\t");

			for (int i = 0; i < starters.length; i += 2)
			{
				ArrayList list = ((ArrayList)listTable.get(colNames[i]));
				Label ln = new Label(starters[i]);
				list.add(ln);
			}

			while ((header = isr1.readLine()) != null)
			{
				String[] fields = header.split("\t");

				for (int i = 0; i < fields.length; i += 2)
				{
					String name = fields[i];

					// An empty name leaves that column's list unchanged for this row, so columns
					// may run to different lengths.
					if (name.length() <= 0)
					{
						continue;
					}

					ArrayList list = ((ArrayList)listTable.get(colNames[i]));
					Label ln = new Label(name);
					ln.weight = Integer.parseInt(fields[i + 1]);
					list.add(ln);
				}
			}

			fis1.close();
			return listTable;
		}
		catch (Exception e)
		{
			System.out.println("GameStorageManager: Failed to read in seriesName file");
			e.printStackTrace();

			if (fis1 != null)
			{
				fis1.close();
			}
		}

		return null;
	}
			
	/**
	 * Refreshes the downloaded state of courseCode's pack list from disk. Non-bundled entries are
	 * refreshed first; the pack directory is scanned next; pack-folder courses and AA then also
	 * scan the shared "Games" location. Does nothing when the course has no pack items.
	 */
	public void scanPackFolders(String gameCode, String courseCode)
	{		
		String initialPath = getPackDirectory(gamesFolder, null, gameCode);
        QuizPack pl = QuizPack.getPack(courseCode);
        
        if ((pl == null) || (pl.getItems() == null))
        {
        	return;        	
        }
        
        for (PackEntry pe : (ArrayList<PackEntry>)pl.getItems())
        {
        	if (!pe.isBundled())
        	{
        		pe.refresh();
        	}
        }
        
        scanPackFolder(initialPath, gameCode, courseCode);
        
		if (GameCodes.usesPackFolders(gameCode) || gameCode.equals("AA"))
		{
			String gamePath = gamesFolder.resolvePath("Games");
			
			if (gamePath != null)
			{
				gamePath += ("/" + gameCode);
				scanPackFolder(gamePath, gameCode, courseCode);				
			}		
		}
	}	

	public void restoreGame(String gameName, String courseCode, String groupType, int gameId)
	{
		restoreArchivedGame(gameName, courseCode, groupType, gameId);
	}

	public void archiveGameState(String gameName, String courseCode, String groupType, int gameId)
	{
		archiveGame(gameName, courseCode, groupType, gameId);
	}

	/**
	 * doArchive true moves each listed game into the Archive folders and false moves it back; the
	 * title serves as course code and the id as game id.
	 */
	public void archiveGames(String groupName, String groupType, ArrayList games, boolean doArchive)
	{
		for (PuzzleInfo gd : (ArrayList<PuzzleInfo>)games)
		{
			if (doArchive)
			{
				archiveGame(groupName, gd.title, groupType, gd.id);
			}
			else
			{
				restoreArchivedGame(groupName, gd.title, groupType, gd.id);
			}
		}
	}

	/**
	 * Removes the listed games' files, from the Archive folders when saveCurrent is set. Game
	 * files are deleted only for ids below 1000000 and only when loadNew is false; state files are
	 * deleted in every case, and with loadNew each .bak copy is renamed into place.
	 */
	public PuzzleInfo replaceGames(String groupName, String groupType, ArrayList games, boolean saveCurrent, boolean loadNew)
	{
		String initialPath = getPackDirectory(gamesFolder, groupType, groupName);

		if (saveCurrent)
		{
			initialPath += "/Archive";
		}

		if (initialPath != null)
		{
			for (PuzzleInfo gd : (ArrayList<PuzzleInfo>)games)
			{
				if (gd.id < 1000000)
				{
					if (!loadNew)
					{
						String localFileName = buildFileName(initialPath, "hgf", groupName, gd.title, gd.id);
						File oldGame = new File(localFileName);
						oldGame.delete();
					}
				}
			}
		}

		initialPath = getPackDirectory(gameStatesFolder, groupType, groupName);

		if (saveCurrent)
		{
			initialPath += "/Archive";
		}

		if (initialPath != null)
		{
			for (PuzzleInfo gd : (ArrayList<PuzzleInfo>)games)
			{
				deleteGameState(initialPath, groupName, gd.title, gd.id, false, loadNew);
			}
		}
		
		// The first listed game is then loaded with unpackFlag 0, using its rank as the pack id,
		// so games must be non-empty when loadNew is true.
		if (loadNew)
		{
			PuzzleInfo first = (PuzzleInfo)games.get(0);
			return loadGameState(groupName, first.title, groupType, first.id, first.rank, 0);
		}
		
		return null;
	}
}
