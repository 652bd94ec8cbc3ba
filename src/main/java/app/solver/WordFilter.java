package app.solver;

import app.search.WordSet;

/**
 * The dictionary's word set as the helper's extra filters offer it.
 */
public class WordFilter extends WordSet {
}
