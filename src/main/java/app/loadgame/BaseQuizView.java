package app.loadgame;

import app.game.view.App;
import app.game.view.BaseGameView;
import app.game.view.TitledPage;
import app.graphics.Alignment;
import app.language.AppState;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.puzzle.GameService;
import app.puzzle.PackLevel;
import app.puzzle.QuizPackCard;
import app.settings.BaseSettingsScreen;
import cards.PackEntry;
import widget.Component;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shared paints, formats and question list for the quiz views. Subclasses replace questions with
 * the list reference they are given.
 */
public abstract class BaseQuizView extends Component {

  /** The settings key of the ids of the games seen. */
  private static final String SEEN_GAMES = "seen_games";

  protected QuizRenderer renderer;

  protected TitledPage parentScreen;

  protected ArrayList questions;

  protected int selectedIndex;

  protected Paint backgroundFrame;

  private BaseGameView activity;

  protected Paint headerText;

  protected Paint infoText;

  private GameService service;

  private DecimalFormat oneDecimal;

  private DecimalFormat twoDecimal;

  public BaseQuizView(BaseGameView activity, Component parent, GameService service, BaseSettingsScreen prefs) {
    super(parent);
    // "0.#" keeps at most one decimal, so 2.50 prints "2.5" and 3.0 prints "3". "0.##" allows two.
    oneDecimal = new DecimalFormat("0.#");
    twoDecimal = new DecimalFormat("0.##");
    this.activity = activity;
    this.service = service;
    renderer = QuizRenderer.create(service);
    // The parent component must be a TitledPage, or this cast throws ClassCastException.
    parentScreen = (TitledPage) parent;

    headerText = PlatformHost.instance.createPaint();
    headerText.setColor(Colors.TITLE);
    headerText.setTextAlign(Alignment.CENTER);
    headerText.setVerticalAlign(Alignment.CENTER);
    headerText.setStyle(PaintStyle.FILL);
    // infoText draws strokes only and serves as an outline. Its width is set on resize.
    infoText = PlatformHost.instance.createPaint();
    infoText.setColor(Colors.OUTLINE);
    infoText.setStyle(PaintStyle.STROKE);
    backgroundFrame = PlatformHost.instance.createPaint();
    backgroundFrame.setStyle(PaintStyle.FILL);
    // The games seen before, as the settings keep them.
    ArrayList seen = activity.getGame().getIntList(SEEN_GAMES);
    for (int i = 0; seen != null && i < seen.size(); i++) {
      QuizPackCard.markSeen((Integer) seen.get(i));
    }
  }

  /**
   * Starts the level: its game is stored as seen, the engine opens it in the pack, and the game
   * view shows it.
   */
  protected void selectNode(PackLevel card, int colorIndex) {
    PackEntry entry = card.getCard();
    ArrayList seen = activity.getGame().getIntList(SEEN_GAMES);
    seen = seen == null ? new ArrayList() : seen;
    if (!seen.contains(card.getCols())) {
      seen.add(card.getCols());
    }
    activity.getGame().saveIntList(SEEN_GAMES, seen);
    QuizPackCard.markSeen(card.getCols());
    // A pack that is not on the device is downloaded first; the level opens once it has arrived.
    if (!activity.hasPack(entry, () -> selectNode(card, colorIndex))) {
      return;
    }
    service.recordScore(AppState.getCourse().id, entry.getPackCode(), null, card.getCols(), entry.getPackId(), 0);
    App.screens.showScreen(activity);
  }

}
