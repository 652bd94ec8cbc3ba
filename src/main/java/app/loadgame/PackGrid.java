/*
 * Lists the packs of one difficulty as rows, each with a pack icon and its description.
 * onSizeChanged derives all row geometry from the view size, loads one icon per pack and fits
 * every description's text size, so it must run after the list changes and before paint can show
 * the new rows. onTap maps a point to a row. Depending on where the row is hit, it either passes
 * the pack to the OnPackSelectListener, which opens the pack's level tree, or starts the pack's
 * next level through the inherited selectNode.
 */
package app.loadgame;

import app.game.view.BaseGameView;
import app.game.view.Screen;
import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Image;
import app.language.CourseInfo;
import app.platform.Colors;
import app.platform.PlatformHost;
import platform.DisplayMetrics;
import app.puzzle.GameService;
import app.puzzle.PackLevel;
import app.quiz.AnswerType;
import app.quiz.QuestionType;
import app.settings.BaseSettingsScreen;
import app.text.TextFitter;
import java.util.ArrayList;

public class PackGrid extends BaseQuizView {

  private CourseInfo courseInfo;
  private OnPackSelectListener listener;
  private int rowHeight;
  private int cardHeight;
  private int iconSize;
  private int gap;
  private int topInset;
  private int innerPad;
  /**
   * rowHeight plus topInset. This is the vertical step between rows in paint, onTap and
   * getContentHeight.
   */
  private int rowStride;
  private int fitSize;
  /**
   * The view width left over after one row's icon, two card widths and four gaps. Descriptions are
   * fitted and centred in this space.
   */
  private int textSpace;
  private int labelOffset;
  private int headerSize;
  private Image[] packImages;
  private Image[] questionIcons;
  private Image[] answerIcons;

  public static interface OnPackSelectListener {
    void onPackSelected(PackLevel pack, Screen details);
  }

  public PackGrid(BaseGameView activity, Screen parent, GameService service, OnPackSelectListener listener, CourseInfo courseInfo, BaseSettingsScreen prefs, boolean flag) {
    super(activity, parent, service, prefs);
    this.courseInfo = courseInfo;
    this.listener = listener;

    setBorder(null);

    // Type icons are indexed by their type number, so slot 0 is left empty.
    answerIcons = new Image[7];
    questionIcons = new Image[8];
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    // Rows are drawn only up to the shorter of the list and packImages. packImages is sized at the
    // last onSizeChanged, so a longer list set later shows only its first rows until the next
    // layout.
    int count = questions.size();
    int rowTop = top + topInset;
    headerText.setColor(Colors.TEXT);
    headerText.setTextAlign(Alignment.CENTER);
    // This centres the icon vertically in its cell. For example, rowHeight 100 and iconSize 80
    // give an offset of 10.
    int iconOffset = (rowHeight - iconSize) / 2;
    if (count <= 0) {
      return;
    }

    // One row per pack: its icon, then its description centred in the space beside it.
    for (int i = 0; i < count && i < packImages.length; i++, rowTop += rowStride) {
      PackLevel pack = (PackLevel) questions.get(i);
      g.drawImage(packImages[i], left + gap, rowTop + iconOffset);
      // The x coordinate is the middle of the text area: icon and two gaps, then half of textSpace
      // less half the label offset. For example, width 480, rowHeight 100 and gap 5 give iconSize
      // 80, labelOffset 56 and textSpace 292, so x is left + 90 + 132.
      g.drawString(pack.getDescription(), left + iconSize + gap * 2 + (textSpace - labelOffset / 2) / 2, rowTop + rowHeight / 2, headerText);
    }
  }

  @Override
  public void onSizeChanged(int width, int height) {
    super.onSizeChanged(width, height);

    infoText.setColor(Colors.TEXT);
    DisplayMetrics metrics = PlatformHost.instance.getMetrics();
    topInset = metrics.scaledHeight(0);
    gap = metrics.scaledWidth(5);
    innerPad = metrics.scaledWidth(2);
    infoText.setStrokeWidth(innerPad);
    // Row height is a seventh of the view height. For example, height 700 gives rowHeight 100,
    // iconSize 80 and cardHeight 44.
    rowHeight = height / 7;
    rowStride = rowHeight + topInset;
    // Reallocated for the current list, one image per pack row.
    packImages = new Image[questions.size()];
    iconSize = (int) (rowHeight * 0.8);
    cardHeight = (int) (iconSize * 0.55);
    // One row needs two card widths, an icon and four gaps.
    int rowWidth = cardHeight * 2 + iconSize + gap * 4;
    double ratio = (double) rowWidth / (double) width;
    // For example, height 700, width 300 and gap 5 give rowWidth 188 and ratio 0.63. The scale is
    // then 0.8, so iconSize becomes 63, cardHeight 35 and rowWidth 153, which is about half the
    // width.
    if (ratio > 0.5) {
      // shrink icon and cards so that one row takes at most half of the width
      double scale = 0.5 / ratio;
      int originalCardHeight = cardHeight;
      iconSize = (int) (iconSize * scale);
      cardHeight = (int) (originalCardHeight * scale);
      rowWidth = iconSize + cardHeight * 2 + gap * 4;
    }

    labelOffset = (int) (iconSize * 0.7);
    // textSpace is taken from rowWidth after any shrinking, so narrow views get more text room.
    textSpace = width - rowWidth;
    fitSize = (int) (rowHeight * 0.7);
    headerText.setSize(headerSize);

    for (int i = 0; i < questions.size(); ++i) {
      String iconPath = getPackIconPath((PackLevel) questions.get(i));
      packImages[i] = PlatformHost.instance.loadImage(iconPath, iconSize, iconSize);
      // fitSize is passed into the next fit and then replaced by 0.97 of its result. Each
      // description's size therefore depends on the rows before it, so row order matters.
      double fitted = TextFitter.fitTextSize(((PackLevel) questions.get(i)).getDescription(), textSpace - labelOffset / 2, fitSize, headerText);
      fitSize = (int) (fitted * 0.97);
    }

    headerSize = fitSize / 2;
    // The type icons are square, at the card height.
    loadTypeIcons(cardHeight);
  }

  public void onTap(int x, int y) {
    // Adding topInset back undoes the inset above the first row. For example, stride 100, inset 0
    // and y 250 give row 2. Rows at or past the list size are ignored.
    int row = (y + topInset) / rowStride;
    if (row < questions.size()) {
      boolean outside;
      // Only a band between the icon and the right card area counts as inside. For example, width
      // 480, iconSize 80, gap 5 and cardHeight 44 make x between 90 and 426 inside.
      if (x > iconSize + gap * 2 && x < width - cardHeight - gap * 2) {
        outside = false;
      } else {
        outside = true;
      }

      PackLevel pack = (PackLevel) questions.get(row);
      // Packs with no children react to no tap.
      if (pack.getChildren() != null) {
        if (outside) {
          listener.onPackSelected(pack, null);
        } else {
          // If no level matches, the tap does nothing.
          PackLevel node = findSelectableNode(pack);
          if (node != null) {
            // A level that cannot be started yet opens the pack's tree instead.
            if (!canSelectNode(node)) {
              listener.onPackSelected(pack, null);
              return;
            }

            selectNode(node, 0);
          }
        }
      }
    }

  }

  public String getPackIconPath(PackLevel pack) {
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

  /**
   * This only swaps the list and selected index. Geometry and icons are kept until the next
   * onSizeChanged. A null pack leaves the parent's title and icon unchanged.
   */
  public void showPack(PackLevel pack, ArrayList questionList, boolean colors, int selectedIndex) {
    questions = questionList;
    this.selectedIndex = selectedIndex;
    if (pack != null) {
      parentScreen.setTitle(pack.getDescription());
      String iconPath = getPackIconPath(pack);
      parentScreen.setIcon(iconPath);
    }

  }

  @Override
  public int getContentHeight() {
    int count = questions.size();
    // For example, 6 packs with stride 100 and inset 0 give 600.
    return rowStride * count + topInset;
  }

  private PackLevel findSelectableNode(PackLevel node) {
    // The pack's own size index picks the level to start. A size index of 0 means the first level
    // not yet solved.
    return findChildAtLevel(node, node.getSizeIndex());
  }

  /**
   * The search walks groups in order and then the levels within each group, and returns the first
   * match. It returns null when nothing matches.
   */
  private PackLevel findChildAtLevel(PackLevel parent, int level) {
    boolean anyLevel = level == 0;
    int groupCount = parent.getChildren().size();
    for (int i = 0; i < groupCount; i++) {
      PackLevel group = (PackLevel) parent.getChildren().get(i);
      int childCount = group.getChildren().size();
      for (int j = 0; j < childCount; j++) {
        PackLevel child = (PackLevel) group.getChildren().get(j);
        // Any level means the first one not yet solved.
        if (anyLevel ? !child.getCard().isCellSolved(child.getCard().getGameIndex(child.getCols())) : child.getSizeIndex() == level) {
          return child;
        }
      }
    }

    return null;
  }

  /** A level can be started straight away when its card has it unlocked. */
  private boolean canSelectNode(PackLevel pack) {
    // The level's row number is the index checked on its card.
    return !pack.getCard().isLocked(pack.getRows());
  }

  /**
   * Icons are loaded only for the type numbers the has checks accept. Every other slot stays null.
   */
  private void loadTypeIcons(int size) {
    for (int i = 1; i <= 5; i++) {
      if (hasQuestionIcon(i)) {
        String questionIconPath = "shop_dv/question_type_" + QuestionType.nameOf(i).toLowerCase() + ".png";
        questionIcons[i] = PlatformHost.instance.loadImage(questionIconPath, size, size);
      }
    }

    for (int i = 1; i <= 6; i++) {
      if (hasAnswerIcon(i)) {
        String answerIconPath = "shop_dv/answer_type_" + AnswerType.nameOf(i).toLowerCase() + ".png";
        answerIcons[i] = PlatformHost.instance.loadImage(answerIconPath, size, size);
      }
    }

  }

  private boolean hasQuestionIcon(int type) {
    boolean result = false;
    // Both icon checks answer false for every course type except one. Within that type, only the
    // listed type numbers have icons.
    if (courseInfo.type != 35) {
      return false;
    } else {
      if (type == 4 || type == 3 || type == 127) {
        result = true;
      }

      return result;
    }
  }

  private boolean hasAnswerIcon(int type) {
    boolean result = false;
    if (courseInfo.type != 35) {
      return false;
    } else {
      if (type == 4 || type == 3 || type == 6 || type == 127) {
        result = true;
      }

      return result;
    }
  }
}
