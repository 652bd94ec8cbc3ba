package app.loadgame;

import app.puzzle.GameService;

/** Draws the quiz views' packs; one per view. */
public class QuizRenderer
{
	public static QuizRenderer create(GameService service)
	{
		return new QuizRenderer();
	}
}
