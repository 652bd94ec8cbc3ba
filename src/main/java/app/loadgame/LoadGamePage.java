/*
 * Hosts the load-game panel under a title bar and routes the page's info and back buttons to it.
 * setContent keeps a typed reference to the panel, which onInfo and onBack use, so setContent must
 * run before either. Back steps out of details or a busy view first, then from the archive to
 * saved games, and only then returns to the previous screen.
 */
package app.loadgame;

import app.game.view.App;
import app.game.view.BaseGameView;
import app.game.view.Screen;
import app.game.view.TitledPage;
import app.language.AppState;
import widget.Component;

public class LoadGamePage extends TitledPage {
    LoadGamePanel panel;

    public LoadGamePage(Screen up) {
        // The info image is passed only when the current course has type 33, the same type for
        // which the panel builds its detail panel; otherwise null goes to the superclass.
        super("LoadGame", up, AppState.getCourse().type == 33 ? "game/game_info.png" : null);
    }

    /** Opens the saved games of the current game view, with the given screen to go back to. */
    public static void show(Screen from) {
        ((BaseGameView) App.screens.getCurrentView()).showBoard(false, null, from);
    }

    @Override
    protected void onInfo() {
         panel.showDetailsPanel();
    }

    @Override
    public void setContent(Component panel) {
       super.setContent(panel);
       this.panel = (LoadGamePanel)panel;
    }
    
    public void setDetailVisible(boolean show) {
        setInfoButtonVisible(show);
    }
    
    @Override
    protected void onBack() {
        if (this.panel.isDetailVisible() || this.panel.isBusy()) {
            this.panel.showGameList();
        } else {
            if (panel.isArchiveMode()) {
                panel.showSavedGames();
            } else if (this.previous != null) {
                App.screens.showScreen(this.previous);
            }
        }
    }
    
}
