/*
 * Callback interface through which game service results reach the client: loaded puzzles, raw
 * messages, list and item updates, keyed data, groups, pack archive arrays, and refresh and
 * completion signals.
 */
package app.puzzle;

import java.util.ArrayList;
import java.util.HashMap;
import messaging.Message;

public interface GameListener {
    public void onPuzzleLoaded(PuzzleInfo info);
    public void onMessage(Message message);
    public void onListUpdated(ArrayList objects);
    public void onRefresh();
    public void onItemsPage(ArrayList items, int count);
    public void onItems(ArrayList items);
    public void onDataLoaded(String key, HashMap map);
    public void onGroupLoaded(String key, ArrayList objects);
    public void onArrayLoaded(String key, PackArchive[] values);
    public void onDone();
}
