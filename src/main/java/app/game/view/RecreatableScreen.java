package app.game.view;

/** A screen that can build a fresh copy of itself, e.g. after the language changed. */
public interface RecreatableScreen
{
	Screen recreate();
}
