/*
 * Shows a pack list for one of four difficulties, with a scrollable PackGrid over a wood
 * background and a TabBar of difficulty tabs below it. reloadPacks sorts the packs it is given
 * into one bucket per card difficulty. updateDifficulty hands the current bucket to the grid and
 * keeps the tab and subtitle in step. Taps inside the scroller are converted into grid
 * coordinates. A chosen pack goes to a QuestionScreen that is built once and reused for every
 * pack.
 */
package app.loadgame;

import app.game.view.BaseGameView;
import app.game.view.App;
import app.game.view.Screen;
import app.game.view.TitledPage;
import app.graphics.Graphics;
import app.graphics.TouchEvent;
import app.language.CourseInfo;
import app.platform.Strings;
import app.puzzle.GameService;
import app.puzzle.PackLevel;
import widget.ClickListener;
import widget.Control;
import app.ui.ScrollPane;
import app.util.PackCleaner;
import app.layout.Grid;
import app.widget.TabBar;
import java.util.ArrayList;

public class DifficultyScreen extends TitledPage implements PackGrid.OnPackSelectListener {

  private GameService service;
  private PackGrid packView;
  private ScrollPane scroller;
  private QuestionScreen questionScreen;
  private TabBar difficultyButtons;
  private Grid layout;
  /**
   * One-based difficulty from 1 to 4, set only by the four tab listeners. It indexes packLists
   * directly and, minus one, the button arrays.
   */
  private int difficulty;
  private String[] difficultyImages;
  /**
   * Indexed by card difficulty. Slot 0 is never created, and slots 1 to 4 are filled by
   * reloadPacks.
   */
  private ArrayList[] packLists;

  public DifficultyScreen(BaseGameView activity, String title, Screen parent, CourseInfo courseInfo) {
    super(title, parent);

    difficultyImages = new String[]{"shop_dv/diff_increasing.png", "shop_dv/diff_easy.png",
            "shop_dv/diff_average.png", "supporter/corner_feature2.png"};
    difficulty = 1;
    setupHeader();

    service = activity.getEngine();
    PackCleaner.check(activity.getGame());

    setMenu(null);
    packView = new PackGrid(activity, this, service, this, courseInfo, null, true);

    scroller = new ScrollPane(this);
    scroller.setView(packView);
    scroller.setBackgroundImage("grid_backgrounds/dark_wood.jpg");
    scroller.setBackgroundMode(4);

    questionScreen = new QuestionScreen(activity, title, this);
    int[] buttons = new int[]{Strings.DIFFICULTY_INCREASING, Strings.DIFFICULTY_EASY, Strings.DIFFICULTY_AVERAGE, Strings.DIFFICULTY_SUPPORTER};
    ClickListener[] listeners = new ClickListener[]{new DifficultyOneListener(), new DifficultyTwoListener(), new DifficultyThreeListener(), new DifficultyFourListener()};

    difficultyButtons = new TabBar(this, buttons, difficultyImages, listeners);
    difficultyButtons.setSelected(buttons[difficulty - 1]);

    layout = new Grid(this, true);
    layout.add(scroller, 100, 1);
    layout.add(difficultyButtons, 85, 2);
    layout.invalidateLayout();
    setContent(layout);

    // Five slots let a card difficulty from 1 to 4 be used as the index with no shift.
    packLists = new ArrayList[5];

    for (int i = 1; i < packLists.length; ++i) {
      packLists[i] = new ArrayList();
    }

    // At this point every bucket is empty, so the grid starts with no rows until reloadPacks
    // supplies packs. Passing false skips the screen refresh.
    updateDifficulty(false);

  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
  }

  @Override
  public void onActivate() {
    super.onActivate();
  }

  @Override
  public void onSizeChanged(int w, int h) {
    scroller.invalidateLayout();
    super.onSizeChanged(w, h);
  }

  /**
   * A null list keeps the current buckets and only redisplays them. Otherwise all buckets are
   * cleared and refilled, and cards with a difficulty outside 1 to 4 are dropped. For example, a
   * card of difficulty 3 lands in packLists[3] and shows under the third tab.
   */
  public void reloadPacks(ArrayList packs) {
    setIcon(null);

    if (packs != null) {
      for (int i = 1; i < packLists.length; ++i) {
        packLists[i].clear();
      }

      for (Object o : packs) {
        PackLevel p = (PackLevel) o;
        int d = p.getCard().getDifficulty();
        if (d >= 1 && d < packLists.length) packLists[d].add(p);
      }
    }

    updateDifficulty(false);
  }

  @Override
  public void onTouch(TouchEvent input) {
    // Touches outside the scroller, such as on the header or the tab bar, go to the base page.
    if (!scroller.contains(input)) {
      super.onTouch(input);
      return;
    }

    // The scroller sees every event so that it can scroll, but a tap is only resolved on release.
    // The grid's y is the touch y minus the grid's absolute y plus the scroll offset. For example,
    // touch y 500, grid at y 100 and scroll 300 give grid y 700.
    scroller.onTouch(input);
    if (input.isUp()) {
      int y = input.getY() - packView.getAbsoluteY();
      y += scroller.getScrollY();
      packView.onTap(input.getX() - packView.getAbsoluteX(), y);
      scroller.stopScrolling();
    }
  }

  @Override
  public void onPackSelected(PackLevel pack, Screen details) {
    // With no details screen, going back from the question screen returns here.
    questionScreen.setPrevious(details == null ? this : details);
    // The current difficulty is passed on as the question view's selected index.
    questionScreen.showPack(pack, pack.getChildren(), difficulty);
    App.screens.showScreen(questionScreen);
  }

  /**
   * The grid is given the bucket of the current difficulty. The switch then marks the matching tab
   * and sets the subtitle to the same string id.
   */
  private void updateDifficulty(boolean updateGame) {
    int[] buttons = new int[]{Strings.DIFFICULTY_INCREASING, Strings.DIFFICULTY_EASY, Strings.DIFFICULTY_AVERAGE, Strings.DIFFICULTY_SUPPORTER};

    packView.showPack(null, packLists[difficulty], true, difficulty);

    switch (difficulty) {
      case 1:
        difficultyButtons.setSelected(buttons[0]);
        setSubtitle(buttons[0]);
        break;
      case 2:
        difficultyButtons.setSelected(buttons[1]);
        setSubtitle(buttons[1]);
        break;
      case 3:
        difficultyButtons.setSelected(buttons[2]);
        setSubtitle(buttons[2]);
        break;
      case 4:
        difficultyButtons.setSelected(buttons[3]);
        setSubtitle(buttons[3]);
    }

    // Only the tab listeners pass true and refresh the screens. The constructor and reloadPacks
    // pass false.
    if (updateGame) {
      App.screens.refresh();
    }

  }

  /**
   * Each of the four listeners sets one difficulty and redisplays with a refresh.
   */
  private class DifficultyOneListener implements ClickListener {
    private DifficultyOneListener() {
    }

    @Override
    public void onClick(Control control) {
      difficulty = 1;
      updateDifficulty(true);
    }
  }

  private class DifficultyTwoListener implements ClickListener {
    private DifficultyTwoListener() {
    }

    @Override
    public void onClick(Control control) {
      difficulty = 2;
      updateDifficulty(true);
    }
  }

  private class DifficultyThreeListener implements ClickListener {
    private DifficultyThreeListener() {
    }

    @Override
    public void onClick(Control control) {
      difficulty = 3;
      updateDifficulty(true);
    }
  }

  private class DifficultyFourListener implements ClickListener {
    private DifficultyFourListener() {
    }

    @Override
    public void onClick(Control control) {
      difficulty = 4;
      updateDifficulty(true);
    }
  }
}
