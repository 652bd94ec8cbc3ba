package cards;

/**
 * What the rows of a course's pack list describe; it picks the columns QuizPack reads.
 */
public enum ItemKind {
	COURSE, PUZZLE, QUIZ_PACK
}
