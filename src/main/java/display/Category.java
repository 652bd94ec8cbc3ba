package display;

/**
 * The label styles that Entry.getCategory gives to Language.appendLinked. PRIMARY and LOCALIZED put
 * the category after the label; the others put it before.
 */
public class Category {
	public static final int DEFAULT = 0;
	public static final int PRIMARY = 1;
	public static final int SECONDARY = 2;
	public static final int STANDARD = 3;
	public static final int ALTERNATE = 4;
	public static final int LOCALIZED = 5;
}
