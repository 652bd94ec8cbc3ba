package app.quiz;

/**
 * Answer types of the level packs, numbered from 1. The name is also the icon name.
 */
public abstract class AnswerType {
	public static final String[] NAMES = {null, "Choice", "Letters", "Flag", "Map", "Number", "Year"};

	public static String nameOf(int type) {
		return NAMES[type];
	}
}
