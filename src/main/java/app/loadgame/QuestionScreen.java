/*
 * Hosts a QuestionTreeView inside a scroll pane on a leather background, under a titled header.
 * showPack forwards a pack and its groups to the tree. The tree reports selection changes back
 * through onSelectionChanged, which scrolls the chosen group to the top. On activation the tree is
 * flagged to rebuild its states. On deactivation the back target is reset to the screen given at
 * construction, which undoes the setPrevious that DifficultyScreen.onPackSelected applies.
 */
package app.loadgame;

import app.game.view.BaseGameView;
import app.game.view.Screen;
import app.game.view.TitledPage;
import app.graphics.TouchEvent;
import app.puzzle.GameService;
import app.puzzle.PackLevel;
import app.ui.ScrollPane;
import app.util.PackCleaner;
import app.layout.Grid;
import java.util.ArrayList;

public class QuestionScreen extends TitledPage implements QuestionTreeView.OnLevelChangedListener {

  private QuestionTreeView questionTree;

  private ScrollPane scroller;
  private Grid layout;
  private Screen parentScreen;

  public QuestionScreen(BaseGameView activity, String title, Screen parent) {
    super(title, parent);
    setupHeader();
    parentScreen = parent;
    GameService service = activity.getEngine();
    PackCleaner.check(activity.getGame());
    questionTree = new QuestionTreeView(activity, this, service, this, null);

    scroller = new ScrollPane(this);
    scroller.setView(questionTree);
    scroller.setBackgroundImage("shop_dv/leather_full.jpg");
    scroller.setBackgroundMode(1);

    layout = new Grid(this, true);
    layout.add(scroller, 100, 1);
    layout.invalidateLayout();
    setContent(layout);
  }

  public void showPack(PackLevel pack, ArrayList questionList, int difficulty) {
    questionTree.setPack(pack, questionList, difficulty);
  }

  @Override
  public void onActivate() {
    // The flag makes the tree's next onSizeChanged recompute the cleared and locked states and the
    // active group, so levels played meanwhile are shown.
    questionTree.setPendingReload(true);
    super.onActivate();
  }

  @Override
  public void onTouch(TouchEvent input) {
    if (!scroller.contains(input)) {
      super.onTouch(input);
      return;
    }

    scroller.onTouch(input);
    if (input.isUp()) {
      // The tap is mapped into tree coordinates as in DifficultyScreen: position relative to the
      // tree plus the current scroll offset.
      int y = input.getY() - questionTree.getAbsoluteY();
      y += scroller.getScrollY();
      questionTree.onTap(input.getX() - questionTree.getAbsoluteX(), y);
      scroller.stopScrolling();
    }
  }

  @Override
  public void onSelectionChanged(int index, boolean move) {
    if (move) {
      // When the tree asks for a move, its layout is recomputed at this page's size.
      questionTree.onSizeChanged(width, height);
    }

    scroller.stopScrolling();
    // The group row is scrolled to the top. For example, index 3 with a full slot height of 60
    // scrolls to 180.
    scroller.scrollTo(index * questionTree.getFullSlotHeight());
  }

  @Override
  protected void onDeactivate() {
    super.onDeactivate();
    // previous may have been pointed at a details screen or at the difficulty page. It goes back
    // to the constructor's parent.
    Screen current = previous;
    if (current != parentScreen) {
      setPrevious(parentScreen);
    }

  }
}
