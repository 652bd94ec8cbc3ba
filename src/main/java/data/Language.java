package data;

import display.Category;

/**
 * How a dictionary language joins the parts of a label.
 */
public class Language {
	private final String code;

	public Language(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Joins a category word (a nationality, say) with a label. The styles PRIMARY and LOCALIZED
	 * put the category after the label ("acteur américain"), the others before it ("American
	 * actor"). A null category leaves the label alone.
	 */
	public void appendLinked(StringBuilder builder, String category, String label, int style, boolean markAsLink) {
		if (category == null) {
			builder.append(label);
		} else if (style == Category.PRIMARY || style == Category.LOCALIZED) {
			builder.append(label).append(' ').append(category);
		} else {
			builder.append(category).append(' ').append(label);
		}
	}

	/**
	 * Joins two labels, the first before the second.
	 */
	public void appendCombined(StringBuilder builder, String first, String second) {
		builder.append(first).append(' ').append(second);
	}
}
