package app.loadgame;

import app.game.view.AppController;
import app.game.view.MenuPage;
import app.game.view.Screen;
import app.language.AppState;
import app.ui.Component;

public class LoadGamePage extends MenuPage {
    LoadGamePanel panel;

    public LoadGamePage(Screen up) {
        // The info icon exists only for course type 33, matching the panel's detail panel.
        super("LoadGame", up, AppState.getCourse().type == 33 ? "game/game_info.png" : null);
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
    
    /**
     * Back closes the details or busy state first, then leaves the archive for the saved list, and
     * only then leaves the page.
     */
    @Override
    protected void onBack() {
        if (this.panel.isDetailVisible() || this.panel.isBusy()) {
            this.panel.showGameList();
        } else {
            if (panel.isArchiveMode()) {
                panel.showSavedGames();
            } else if (this.previous != null) {
                AppController.instance.show(this.previous);
            }
        }
    }
    
}
