package app.quiz;

/**
 * Question types of the level packs, numbered from 1. The name is also the icon name.
 */
public abstract class QuestionType {
	public static final String[] NAMES = {null, "Text", "Picture", "Flag", "Map", "Sound"};

	public static String nameOf(int type) {
		return NAMES[type];
	}
}
