package app.solver;

import java.util.ArrayList;

/**
 * One batch of search results. next is the position in the search where the following batch
 * starts, and is -1 when the search is exhausted.
 */
public class ClueBatch {
    public ArrayList words = new ArrayList();
    public int next = -1;
}
