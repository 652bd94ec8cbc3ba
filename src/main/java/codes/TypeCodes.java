package codes;

import app.quiz.AnswerType;
import java.util.Arrays;

/**
 * The type column of a level table names an answer type.
 */
public abstract class TypeCodes {
	/** The answer type number of a name, or -1 for an unknown name. */
	public static int parse(String name) {
		return Arrays.asList(AnswerType.NAMES).indexOf(name);
	}
}
