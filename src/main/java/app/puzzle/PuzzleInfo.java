/*
 * Serializable puzzle record holding id, title, count, rank, update time, completion and validity
 * flags, and payload chunk arrays for pieces and hints; instances sort by ascending id.
 */
package app.puzzle;

import java.io.Serializable;

public class PuzzleInfo implements Serializable, Comparable {
    
    public String title;

    public int id;

    public int count;

    public int rank;

    public long lastUpdated;
    
    public boolean isComplete;
    
    public boolean valid;
    
    public PayloadChunk[] hints;
    
    public PayloadChunk[] pieces;
    
    /**
     * This constructor leaves rank at 0, both flags false and both chunk arrays null.
     */
    public PuzzleInfo(int id, String title, int count){
        this.id = id;
        this.title = title;
        this.count = count;
    }
    
    public int compareById(PuzzleInfo other){
        return Integer.compare(id, other.id);
    }
    
    @Override
    public int compareTo(Object o) {
        // Comparing against an object that is not a PuzzleInfo throws ClassCastException because
        // of the cast.
        return compareById((PuzzleInfo)o);
    }

    public PuzzleInfo(int id, int rank, String title, int count,
            PayloadChunk[] pieces, PayloadChunk[] hints, boolean isComplete) {
        this.id = id;
        this.rank = rank;
        this.title = title;
        this.count = count;
        this.pieces = pieces;
        this.hints = hints;
        this.isComplete = isComplete;
    }
}
