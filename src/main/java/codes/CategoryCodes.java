package codes;

import app.quiz.QuestionType;
import java.util.Arrays;

/**
 * The category column of a level table names a question type.
 */
public abstract class CategoryCodes {
	/** The question type number of a name, or -1 for an unknown name. */
	public static int parse(String name) {
		return Arrays.asList(QuestionType.NAMES).indexOf(name);
	}
}
