package app.settings;

/**
 * What a RatePrompt does when the user accepts it.
 */
public interface RatePromptAction {

	public void 				run();
}
