package app.dialog;

/** The screen a PromptDialog reports to when the user accepts its offer. */
public interface PromptHost
{
	/** The user accepted the prompt: show the ways to get coins. */
	void onHintPrompt();
}
