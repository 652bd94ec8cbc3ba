package app.puzzle;

import app.language.AppState;

/**
 * A quiz-pack entry whose slots are keyed by language. mode is the slot looked at by default.
 */
public abstract class QuizCard extends ScaledLookupTable {
	protected int mode;

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The slot of the language; an unknown language gives the first slot. */
	public LanguageSlot getSlot(String language, String country) {
		return findEntry(language, mode);
	}

	/** The pack's title: the text of its slot in the current language. */
	public String getSlotText() {
		return getSlot(AppState.languageName, AppState.countryName).text;
	}

	/** The pack's number within its type, e.g. 2000123 gives 123. */
	public int getPackDisplayNum() {
		return getId() % 1000;
	}

	public String getExtraName() {
		return getPackName();
	}

	/** A game counts as solved once the user has seen it. */
	@Override
	public boolean isCellSolved(int index) {
		return QuizPackCard.seen != null && QuizPackCard.seen[getIds()[index]];
	}
}
