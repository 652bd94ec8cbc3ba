/*
 * Draws a pack's groups as dark parchment strips. Only the active group is expanded, with its
 * levels shown below it on narrower light strips. onSizeChanged builds the strips and icons for
 * the current width, fits each group title, and then finishes a reload that setPack or the screen
 * requested. paint rebuilds the per-group cleared and locked flags whenever the list length
 * differs from them. onTap walks the rows in draw order. Choosing a group expands it and notifies
 * the listener. Choosing a level starts it through selectNode, at once or after a coin check or a
 * confirmation.
 */
package app.loadgame;

import app.dialog.DialogListener;
import app.dialog.DialogResult;
import app.game.view.BaseGameView;
import app.game.view.App;
import app.game.view.Screen;
import app.graphics.Graphics;
import app.graphics.Image;
import app.language.AppState;
import app.platform.Colors;
import app.platform.PlatformHost;
import platform.DisplayMetrics;
import app.platform.Strings;
import app.puzzle.GameService;
import app.puzzle.PackLevel;
import app.puzzle.Wallet;
import app.settings.BaseSettingsScreen;
import app.text.TextFitter;
import java.util.ArrayList;

public class QuestionTreeView extends BaseQuizView {

  private int sidePad;
  private int nodeGapX;
  private int nodeGapY;
  private int maxSlotHeight;
  private Image keyIcon;
  private Image arrowIcon;
  private Image times2Icon;
  private Image times3Icon;
  private Image crownIcon;
  private Image[] darkParchment;
  private Image[] lightParchment;
  private int contentWidth;
  private int segmentWidth;
  private int cachedSize;
  private int endWidth;
  private int lightSize;
  private int lightEndWidth;
  private int lightSegmentWidth;
  private int slotSize;
  private int topInset;
  private OnLevelChangedListener listener;
  private int clampedMax;
  /**
   * One text size per group title, never above the base text size.
   */
  private int[] fitSizes;
  private int iconSize;
  private int innerWidth;
  private int halfSize;
  /**
   * A group is cleared when all of its levels are done, so an empty group counts as cleared.
   */
  private boolean[] clearedStates;
  /**
   * A group is locked when its first level's prerequisite is not done.
   */
  private boolean[] lockedStates;
  /**
   * The expanded group. Drawing, tap mapping and content height all depend on it.
   */
  private int activeIndex;
  private int lineWidth;
  private boolean pendingReload;

  public static interface OnLevelChangedListener {
    void onSelectionChanged(int index, boolean move);
  }

  public QuestionTreeView(BaseGameView activity, Screen parent, GameService service, OnLevelChangedListener listener, BaseSettingsScreen prefs) {
    super(activity, parent, service, prefs);
    activeIndex = 0;
    this.listener = listener;
    setBorder(null);
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    if (clearedStates == null || clearedStates.length != questions.size()) {
      resetStates();
    }
    // Group rows on dark parchment, with the active group's levels on light parchment below it.
    int y = top + topInset;
    for (int i = 0; i < questions.size(); i++, y += slotSize) {
      PackLevel group = (PackLevel) questions.get(i);
      drawStrip(g, darkParchment, left + sidePad, y);
      // A cleared group shows a crown, a locked one a key, and any other group no icon.
      g.drawImage(clearedStates[i] ? crownIcon : lockedStates[i] ? keyIcon : null, left + sidePad + endWidth, y + (cachedSize - iconSize) / 2);
      headerText.setSize(fitSizes[i]);
      g.drawString(group.getDescription(), left + width / 2, y + cachedSize / 2, headerText);
      // The inner loop runs only for the active group. Each of its levels moves y down a slot,
      // which pushes the later groups down.
      for (int j = 0; i == activeIndex && j < group.getChildren().size(); j++) {
        PackLevel level = (PackLevel) group.getChildren().get(j);
        y += slotSize;
        // Level strips are 90 percent of the content width and centred in it.
        int x = left + sidePad + (contentWidth - innerWidth) / 2;
        drawStrip(g, lightParchment, x, y + nodeGapY / 4);
        g.drawImage(isDone(level) ? crownIcon : isLocked(level) ? keyIcon : arrowIcon, x + lightEndWidth, y + (cachedSize - iconSize) / 2);
        headerText.setSize(halfSize);
        // A level is labelled with its size index at half the text size.
        g.drawString(Integer.toString(level.getSizeIndex()), left + width / 2, y + cachedSize / 2, headerText);
      }
    }
  }

  private void drawStrip(Graphics g, Image[] strip, int x, int y) {
    for (int k = 0; k < strip.length; k++) {
      g.drawImage(strip[k], x, y);
      // Both end caps advance by endWidth, since the light end width is set to the same edge.
      // Middle pieces advance by the dark or the light segment width.
      x += k == 0 || k == strip.length - 1 ? endWidth : strip == darkParchment ? segmentWidth : lightSegmentWidth;
    }
  }

  @Override
  public void onSizeChanged(int width, int height) {
    super.onSizeChanged(width, height);
    infoText.setColor(Colors.TEXT);
    DisplayMetrics metrics = PlatformHost.instance.getMetrics();
    topInset = metrics.scaledHeight(0);
    lineWidth = metrics.scaledWidth(2);
    infoText.setStrokeWidth(lineWidth);
    double padBase;
    double padFactor;
    // Each side is padded by 5 percent of the width on a compact parent and 20 percent otherwise.
    // For example, width 500 without compact gives sidePad 100 and available 300.
    if (parentScreen.isCompact()) {
      padBase = width;
      padFactor = 0.05;
    } else {
      padBase = width;
      padFactor = 0.2;
    }

    sidePad = (int) (padBase * padFactor);
    maxSlotHeight = metrics.scaledHeight(60);
    int available = width - sidePad * 2;
    // A fifth of the available width, capped by the scaled maximum. For example, available 300
    // gives 60 if the cap allows it.
    int size = Math.min(available / 5, maxSlotHeight);
    slotSize = topInset + size;
    double sizeValue = size;
    nodeGapX = (int) (0.4 * sizeValue);
    nodeGapY = (int) (0.3 * sizeValue);
    // Strips and icons are rebuilt only on the first layout or when the width or slot size
    // changed. Otherwise the cached images are kept.
    if (darkParchment == null || available != contentWidth || size != cachedSize) {
      contentWidth = available;
      int edge = (int) (0.6038647342995169 * sizeValue);
      endWidth = edge;
      int segmentTarget = (int) (1.8115942028985508 * sizeValue);
      int darkInner = available - edge * 2;
      // The division is integer, so the segment count is truncated before rounding and kept at 2
      // or more. For example, size 60 gives edge 36 and a target of 108, so an inner width of 228
      // makes 2 segments of 114.
      int darkSegments = Math.max(Math.round(darkInner / segmentTarget), 2);
      segmentWidth = darkInner / darkSegments;
      cachedSize = size;
      darkParchment = buildParchmentRow(endWidth, segmentWidth, size, darkSegments, "dark");
      innerWidth = (int) (available * 0.9);
      lightSize = (int) (sizeValue * 0.9);
      lightEndWidth = edge;
      int lightInner = innerWidth - edge * 2;
      // In the same example, innerWidth 270 leaves 198, which is one target width. It is raised to
      // 2 segments of 99.
      int lightSegments = Math.max(Math.round(lightInner / segmentTarget), 2);
      lightSegmentWidth = lightInner / lightSegments;
      lightParchment = buildParchmentRow(lightEndWidth, lightSegmentWidth, lightSize, lightSegments, "light");
      // In the example, light height 54 gives icons of 35.
      iconSize = (int) (lightSize * 0.65);
      crownIcon = PlatformHost.instance.loadImage("shop_dv/crown.png", iconSize, iconSize);
      arrowIcon = PlatformHost.instance.loadImage("shop_dv/arrow.png", iconSize, iconSize);
      keyIcon = PlatformHost.instance.loadImage("shop_dv/key.png", iconSize, iconSize);
      times2Icon = PlatformHost.instance.loadImage("shop_dv/times_2.png", iconSize, iconSize);
      times3Icon = PlatformHost.instance.loadImage("shop_dv/times_3.png", iconSize, iconSize);
    }

    int textSize = (int) (cachedSize * 0.53);
    // Titles get the strip width between the end caps and two icon widths, less 8 percent. In the
    // example that is 300 - 72 - 70 = 158, scaled to 145, with base text size 31.
    double textSpace = contentWidth - endWidth * 2 - iconSize * 2;
    int textWidth = (int) (textSpace * 0.92);
    fitSizes = new int[questions.size()];

    for (int i = 0; i < questions.size(); i++) {
      int fitted = TextFitter.fitTextSize(((PackLevel) questions.get(i)).getDescription(), textWidth, textSize, headerText);
      clampedMax = fitted;
      fitSizes[i] = fitted >= textSize ? textSize : fitted;
    }

    clampedMax = textSize;
    halfSize = textSize / 2;
    // A deferred reload runs here once the geometry exists. It rebuilds the flags, picks the
    // active group and notifies the listener without a move.
    if (pendingReload) {
      resetStates();
      initRootState();
      listener.onSelectionChanged(activeIndex, false);
      pendingReload = false;
    }

  }

  public void onTap(int x, int y) {
    // Rows are counted in draw order. Each group takes one row, and only the active group's levels
    // take one row each. For example, with group 1 active, slot 60 and inset 0, y 150 gives row 2,
    // which is the first level of group 1.
    int row = (y + topInset) / slotSize;
    int count = questions.size();

    for (int i = 0; i < count; i++) {
      if (row == 0) {
        activeIndex = i;
        // Tapping any group header, including the active one, makes it active and asks the
        // listener to move.
        listener.onSelectionChanged(activeIndex, true);
        return;
      }

      --row;
      if (i == activeIndex) {
        PackLevel pack = (PackLevel) questions.get(i);

        for (int j = 0; j < pack.getChildren().size(); j++) {
          if (row == 0) {
            final PackLevel level = (PackLevel) pack.getChildren().get(j);
            boolean playable = canPlay(level);
            boolean locked = isLocked(level);
            boolean prerequisite = hasPrerequisite(level);
            BaseGameView gameView = (BaseGameView) App.screens.getCurrentView();
            // A level that is done replays at once.
            if (playable) {
              selectNode(level, 0);
              return;
            }

            // A locked level, or one whose previous level is not done, is gated: with coins enabled
            // by a 200-coin check, otherwise by a confirmation dialog that selects the level only on
            // YES. The method returns either way.
            if (locked || !prerequisite) {
              if (AppState.coinsEnabled) {
                // When the check is false, this method only returns.
                if (gameView.hasEnoughCoins(200, false, false)) {
                  // The 200 coins are spent under the pack card's code before the level starts.
                  Wallet.getInstance().spend(200, true, pack.getCard().getPackCode(), null, false);
                  selectNode(level, 0);
                }
              } else {
                String message = PlatformHost.instance.getString(Strings.UNLOCK_CONFIRM);
                App.screens.showConfirm(message, new DialogListener() {
                  @Override
                  public void onResult(DialogResult result) {
                    if (result == DialogResult.YES) {
                      QuestionTreeView.this.selectNode(level, 0);
                    }

                  }
                });
              }

              return;
            }

            // A level that is unlocked and whose previous level is done starts directly.
            selectNode(level, 0);
            return;
          }

          --row;
        }
      }
    }

  }

  @Override
  public int getContentHeight() {
    int count = questions.size();
    int childCount = ((PackLevel) questions.get(activeIndex)).getChildren().size();
    // All group rows plus the active group's levels. For example, 5 groups, an active group with 4
    // levels and slot 60 give 540.
    return slotSize * (count + childCount) + topInset;
  }

  public int getFullSlotHeight() {
    // QuestionScreen multiplies this by the group index to scroll a group into view.
    return slotSize + topInset;
  }

  /**
   * The first group is made active. If the view is already laid out, the states are rebuilt and
   * the listener is told to move now; otherwise the work waits for onSizeChanged.
   */
  public void setPack(PackLevel pack, ArrayList questionList, int selectedIndex) {
    questions = questionList;
    this.selectedIndex = selectedIndex;
    activeIndex = 0;
    if (pack != null) {
      parentScreen.setTitle(pack.getDescription());
      String iconPath = getPackIconPath(pack);
      parentScreen.setIcon(iconPath);
    }

    if (width > 0) {
      resetStates();
      initRootState();
      listener.onSelectionChanged(activeIndex, true);
    } else {
      pendingReload = true;
    }

  }

  public void setPendingReload(boolean pending) {
    pendingReload = pending;
  }

  private void initRootState() {
    // This is the size index of the pack that owns the first group. A value of 0 skips the second
    // loop below.
    int current = ((PackLevel) questions.get(0)).getParent().getSizeIndex();
    // The group holding the top pack's current level; without one, the first group not cleared.
    for (int i = questions.size() - 1; i >= 0; i--) {
      if (!clearedStates[i]) {
        activeIndex = i;
      }
    }
    // A group holding a level with the pack's current size index overrides the choice above. When
    // several groups match, the last one wins.
    for (int i = 0; current > 0 && i < questions.size(); i++) {
      for (Object level : ((PackLevel) questions.get(i)).getChildren()) {
        if (((PackLevel) level).getSizeIndex() == current) {
          activeIndex = i;
        }
      }
    }
  }

  /**
   * The same name-to-path mapping as PackGrid.getPackIconPath.
   */
  private String getPackIconPath(PackLevel pack) {
    String name = pack.getName();
    if (name.equals("@skill")) {
      name = "Skill";
    } else if (name.equals("Fruit")) {
      return "quiz/packimages/pack_033.jpg";
    } else if (name.equals("Sport")) {
      return "quiz/packimages/pack_010.jpg";
    }

    return "shop_dv/pack_icons/" + name + ".jpg";
  }

  /** A level that is done can be played again straight away. */
  private boolean canPlay(PackLevel pack) {
    return isDone(pack);
  }

  private boolean isLocked(PackLevel pack) {
    // The level's row number is the index checked on its card.
    return pack.getCard().isLocked(pack.getRows());
  }

  /** The level's game is solved on its card. */
  private boolean isDone(PackLevel level) {
    return level.getCard().isCellSolved(level.getCard().getGameIndex(level.getCols()));
  }

  private boolean hasPrerequisite(PackLevel pack) {
    PackLevel parent = pack.getParent();
    PackLevel previous;
    // The very first level of the first group needs nothing. The first level of a later group
    // needs the last level of the group before it. Any other level needs the level just before it
    // in its own group.
    if (pack.getRows() == 0) {
      if (parent.getRows() == 0) {
        return true;
      }

      // last level of the previous group
      PackLevel group = (PackLevel) parent.getParent().getChildren().get(parent.getRows() - 1);
      previous = (PackLevel) group.getChildren().get(group.getChildren().size() - 1);
    } else {
      previous = (PackLevel) parent.getChildren().get(pack.getRows() - 1);
    }

    return isDone(previous);
  }

  /**
   * A row has segmentCount + 2 pieces: left end, left, segmentCount - 2 middles, right and right
   * end. For example, a count of 3 gives 5 pieces. The middle image is loaded only when the count
   * is more than 2.
   */
  private Image[] buildParchmentRow(int edgeWidth, int midWidth, int height, int segmentCount, String suffix) {
    Image leftEnd = PlatformHost.instance.loadImage("shop_dv/parchment_left_end_" + suffix + ".png", edgeWidth, height);
    Image rightEnd = PlatformHost.instance.loadImage("shop_dv/parchment_right_end_" + suffix + ".png", edgeWidth, height);
    Image left = PlatformHost.instance.loadImage("shop_dv/parchment_left_" + suffix + ".png", midWidth, height);
    Image right = PlatformHost.instance.loadImage("shop_dv/parchment_right_" + suffix + ".png", midWidth, height);
    Image middle;
    if (segmentCount > 2) {
      middle = PlatformHost.instance.loadImage("shop_dv/parchment_mid_" + suffix + ".png", midWidth, height);
    } else {
      middle = null;
    }

    Image[] row = new Image[segmentCount + 2];
    row[0] = leftEnd;
    row[1] = left;
    int filled = 0;
    int index = 2;

    while (filled < segmentCount - 2) {
      row[index] = middle;
      filled++;
      index++;
    }

    row[index] = right;
    row[index + 1] = rightEnd;
    return row;
  }

  private void resetStates() {
    int count = questions.size();
    clearedStates = new boolean[count];
    lockedStates = new boolean[count];

    for (int i = 0; i < count; i++) {
      PackLevel group = (PackLevel) questions.get(i);
      // The flag starts true and is ANDed with each level's done flag, so it stays true only if
      // every level is done.
      clearedStates[i] = true;
      for (Object level : group.getChildren()) {
        clearedStates[i] &= isDone((PackLevel) level);
      }
      // A group with no levels is never locked.
      lockedStates[i] = !group.getChildren().isEmpty() && !hasPrerequisite((PackLevel) group.getChildren().get(0));
    }

  }
}
