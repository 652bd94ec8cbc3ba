/*
 * Contract for the client's link to the game server: sending messages, downloads, login and
 * session state, locale and tier, answers and scores, preferences, item storage, and fetching
 * puzzles, games, profiles and packs. Most requests return nothing, and their results come back
 * later through the GameListener passed to setListener, so a listener needs to be set before those
 * replies arrive.
 */
package app.puzzle;

import java.util.ArrayList;
import messaging.Message;

public interface GameService {
    
    public boolean send(Message message);
    
    /**
     * The result of this download is delivered to the ResultCallback passed in, not to the
     * GameListener.
     */
    public void requestDownload(String filename, String archiveName,
            String serverPath, int size, ResultCallback callback);
    
    public void setListener(GameListener listener);
    
    public void setLocale(String language, String locale);
    
    public void submitAnswers(String countryCode, String version, String gridType, ArrayList answersArray);
    
    public void setTier(int tier);
    
    public void updateProfile(String profileString, String email);
    
    public void recordScore(String email, String profile, String name, int score, int playTime, int hints);
    
    /**
     * Unlike most requests here, this one returns its result directly as a PuzzleInfo.
     */
    public PuzzleInfo createPuzzle(String imageKey, String problemCode, ArrayList answers, boolean generate64x64, boolean is4x4);
    
    public void loadPuzzles(String countryCode, String version, ArrayList problemCodesToSkip, boolean genre4x4);
    
    public void storeItems(String containerName, ArrayList items);
    
    public void sendItems(ArrayList progressions);
    
    public void setOnline(boolean online);
    
    public void updateStatus(String imageKey, String problemCode);
    
    public void setPreference(String key, String value);
    
    public void addPreference(String key, String email, String version, int weight);
    
    public void reconnect();
    
    public void login(String username, String password, boolean clientSecured, boolean rememberMe);
    
    public void logout();
    
    public boolean isConnected();
    
    /**
     * The game lists and packs come back through the GameListener.
     */
    public void fetchGames(String courseId, String packId, ArrayList skipIds, ArrayList startItems);
    
    public void fetchProfile(String courseId, String language);
    
    public void fetchPack(String courseId, String packId);
    
    public void fetchNextGame(String courseId, String currentCourseId);
    
    public void requestArchive(String courseId, String packId, boolean packsOnly, boolean refresh);
}
