/*
 * Builds and lays out a header bar for a game view: a row of slots, each wrapping a button, the
 * coin counter, the item list or blank space. Slots are sorted by priority and placed left to
 * right, and the right-button slot is pinned to the right edge. The constructor creates the
 * widgets from the current and start course, then buildItemList chooses which slots exist.
 * onSizeChanged and onMove refresh margins and style and call layoutSlots, which sizes the
 * children and fills the overlays list used by paint and onTouch. The nested CoinAnimator and
 * CoinCounter both listen to wallet balance changes: the animator accumulates a pending delta,
 * spins the coin icon on timers, then restores the balance caption.
 */
package app.loadgame;

import app.language.AppState;
import app.language.CourseInfo;
import app.language.LanguageSupport;
import courses.StyleInfo;
import app.graphics.Alignment;
import app.graphics.Graphics;
import graphics.Color;
import graphics.FontStyle;
import app.graphics.Image;
import graphics.Panel;
import app.graphics.TouchEvent;
import graphics.Region;
import java.util.ArrayList;
import java.util.Collections;
import menu.Menu;
import platform.DisplayMetrics;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.platform.TimerHandle;
import app.platform.TimerCallback;
import app.game.view.App;
import app.game.view.BaseGameView;
import app.game.view.Screen;
import store.Result;
import app.puzzle.GameState;
import app.puzzle.Wallet;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;
import widget.Component;
import app.widgets.TextLabel;
import widgets.Toggle;

public class ShopScreen extends Component {
    private Screen previousScreen;
    private int secondaryMargin;
    /**
     * Slot references kept after buildItemList; rightButtonItem lets layoutSlots pin that slot to
     * the right edge and stays null when no right slot is built.
     */
    private ItemListItem listItem;
    private HeaderRow headerRow;
    private RightButtonItem rightButtonItem;
    /**
     * False until layoutSlots first runs; while false, paint only draws a rectangle over the
     * bounds and onSizeChanged applies the background color.
     */
    private boolean usesDefaultDraw;
    private Color lastBackground;
    /**
     * When true, onBalanceChanged does not start the coin animation for a nonzero pending delta.
     */
    private boolean suppressCoins;
    private boolean interactive;
    private PulseTicker idleTicker = new PulseTicker();
    /**
     * Every slot built by buildItemList, sorted in place by priority on each layout.
     */
    private ArrayList items = new ArrayList();
    /**
     * Rebuilt by each layoutSlots call: the slots with a child or a handler, in sorted order;
     * paint draws their visible children on top and onTouch forwards each event to all of them.
     */
    private ArrayList overlays = new ArrayList();
    /**
     * Three spin frames loaded at the coin icon's width and reused until that width changes; entry
     * 0 serves as the size check.
     */
    private Image[] coinFrames = new Image[3];
    private BaseGameView gameScreen;
    private Panel titleLabel;
    private Panel headerBackground;
    private Panel overlayBackground;
    private Color shadowColor;
    private Color highlightColor;
    /**
     * 3 dp in landscape and 6 dp in portrait, set here and again on each size change.
     */
    private int topMargin;
    /**
     * Stays 0 except on devices whose model string starts with the prefix checked in the
     * constructor.
     */
    private int extraTop;
    private int bottomPadding;
    private CourseInfo courseInfo;
    /**
     * These three stay null when the current course has no shop.
     */
    private CoinAnimator coinAnimator;
    private CoinCounter coinCounter;
    private Button trolleyButton;
    private PurchaseDialog purchaseDialog;
    private ItemList itemList;
    private Button doubleArrowButton;
    private Button backButton;
    private Button menuButton;

    /**
     * element is cast to BaseGameView without a check, so it must be one. Widgets are created
     * before buildItemList because each slot captures its widget in its constructor; a slot whose
     * widget was not created gets a null parent.
     */
    public ShopScreen(final Component element, final Menu menu) {
        super(element);
        this.gameScreen = (BaseGameView) element;
        (this.titleLabel = PlatformHost.instance.createPanel()).setAlign(Alignment.CENTER);
        this.titleLabel.setAlignY(Alignment.CENTER);
        final DisplayMetrics metrics = PlatformHost.instance.getMetrics();
        this.headerBackground = PlatformHost.instance.createPanel();
        // The game view's background, if it has one, fills the header; onSizeChanged reads it
        // again.
        final Color background = this.gameScreen.getBackgroundColor();
        if (background != null) {
            this.headerBackground.setValue(background);
        }
        this.overlayBackground = PlatformHost.instance.createPanel();
        this.shadowColor = PlatformHost.instance.color(160, 200, 0, 0);
        this.highlightColor = PlatformHost.instance.color(200, 255, 0, 0);
        this.overlayBackground.setValue(this.shadowColor);
        this.topMargin = metrics.dp(metrics.isLandscape() ? 3 : 6);
        if (PlatformHost.instance.getModel().startsWith("SM-G95")) {
            this.extraTop = metrics.dp(12);
        }
        // 20 dp on small phones, 80 dp otherwise.
        this.bottomPadding = metrics.dp((metrics.sizeClass == DisplayMetrics.DisplaySize.SMALL_PHONE) ? 20 : 80);
        this.courseInfo = AppState.getCourse();
        final CourseInfo startCourse = AppState.getStartCourse();
        if (this.courseInfo.hasShop) {
            this.coinAnimator = new CoinAnimator();
            this.coinCounter = new CoinCounter(this.getView(), "shop/coin.png");
            this.coinCounter.setIconVisible(true);
            this.coinCounter.setTint(null);
            // The counter is not clickable until layoutSlots places it, so a tap before the first
            // layout does not open the store.
            this.coinCounter.setClickListener(new StoreClickHandler());
            this.coinCounter.setClickable(false);
            if (this.courseInfo.hasShop) {
                (this.trolleyButton = new Button(this, "shop/shopping_trolley.png")).setOnClick(new TrolleyClickHandler());
            }
        }
        this.purchaseDialog = new PurchaseDialog(this);
        (this.itemList = new ItemList(this.gameScreen)).setItemHeight(metrics.getItemHeight());
        (this.doubleArrowButton = new Button(this, "base/double_arrow.png")).setStyle(Button.STYLE_FIT);
        this.doubleArrowButton.setBounds(0, metrics.getItemHeight(), null, null);
        this.doubleArrowButton.setVisible(false);
        this.doubleArrowButton.setOnClick(new ClickListener() {
            @Override
            public void onClick(final ClickEvent clickEvent) {
                ShopScreen.this.showPurchaseDialog();
            }
        });
        // With a limited start menu and no status shown, there is no menu button, and a back
        // button exists only for courses that allow back or have type 3; otherwise both buttons
        // are created.
        if (startCourse.limitedMenu && !this.courseInfo.showsStatus()) {
            if (LanguageSupport.allowsBack(this.courseInfo.type) || this.courseInfo.type == 3) {
                (this.backButton = new Button(element, "base/back.png")).setBounds(0, metrics.getItemHeight(), null, null);
                this.backButton.setVisible(false);
                this.backButton.setOnClick(new BackClickHandler());
            }
        }
        else {
            (this.backButton = new Button(element, "base/back.png")).setBounds(0, metrics.getItemHeight(), null, null);
            this.backButton.setVisible(false);
            this.backButton.setOnClick(new BackClickHandler());
            // Reuses the menu's own button when it has one, else creates one; either way it is
            // added to the menu and stays hidden until layout.
            this.menuButton = (Button) menu.getButton();
            if (this.menuButton == null) {
                this.menuButton = new Button(this, "base/menu3D.png");
            }
            this.menuButton.setBounds(0, metrics.getItemHeight(), null, null);
            this.menuButton.setVisible(false);
            menu.addButton(this.menuButton, 0, 3);
            menu.setAlign(Alignment.BOTTOM);
            this.menuButton.setOnClick(new ClickListener() {
                @Override
                public void onClick(final ClickEvent clickEvent) {
                    ShopScreen.this.gameScreen.openMenu();
                }
            });
        }
        // Layout type and limitedMenu come from the start course, while status and shop flags come
        // from this.courseInfo.
        this.buildItemList(startCourse);
    }

    /**
     * Every repaint request goes through here: both timers, setGameState and balance changes.
     */
    private void refreshShopHost() {
        App.screens.repaintHeader(this);
    }

    /**
     * Slots are added in any order because layoutSlots sorts them: left button -2, level 1, header
     * row 2, coins 3, double arrow and trolley 7, item list 8, status 9, right button 10.
     */
    private void buildItemList(final CourseInfo courseInfo) {
        // In split layouts the right button is never compact, and a coin slot is added even
        // without a shop; its parent is then null, so it takes the header's height as width.
        if (LanguageSupport.isSplitLayout(courseInfo.type)) {
            this.items.add(new LeftButtonItem());
            this.items.add(this.rightButtonItem = new RightButtonItem(false));
            this.items.add(new CoinItem());
            // The header row is left-aligned exactly when the course type has no fixed header.
            this.items.add(this.headerRow = new HeaderRow(!LanguageSupport.hasFixedHeader(courseInfo.type)));
            if (this.courseInfo.showsStatus()) {
                this.items.add(new StatusItem(this.courseInfo.hasShop));
            }
            this.items.add(this.listItem = new ItemListItem(true));
            // Type 31 adds a level slot with no child or handler, so it only reserves
            // header-height space and takes no touches.
            if (courseInfo.type == 31) {
                this.items.add(new LevelItem(PlatformHost.instance.getMetrics().dp(3)));
            }
            this.items.add(new DoubleArrowItem());
        }
        else {
            // A full left and right pair is built when the menu is not limited or status is shown;
            // otherwise only a left slot is built, for courses that allow back or have type 3, and
            // rightButtonItem stays null.
            if (!courseInfo.limitedMenu || this.courseInfo.showsStatus()) {
                this.items.add(new LeftButtonItem());
                this.items.add(this.rightButtonItem = new RightButtonItem(this.courseInfo.showsStatus()));
            }
            else if (LanguageSupport.allowsBack(this.courseInfo.type) || this.courseInfo.type == 3) {
                this.items.add(new LeftButtonItem());
            }
            if (this.courseInfo.hasShop) {
                this.items.add(new CoinItem());
            }
            this.items.add(this.headerRow = new HeaderRow(true));
            // The status slot is always present in this layout and right-aligned when the course
            // has no shop.
            this.items.add(new StatusItem(this.courseInfo.hasShop));
            this.items.add(this.listItem = new ItemListItem(true));
            this.items.add(new DoubleArrowItem());
            if (courseInfo.hasShop) {
                this.items.add(new TrolleyItem());
            }
        }
    }

    @Override
    public void paint(final Graphics canvas) {
        canvas.drawBackground(this.headerBackground);
        canvas.drawLabel(this.titleLabel);
        if (this.usesDefaultDraw) {
            super.paint(canvas);
            for (int i = 0; i < this.overlays.size(); ++i) {
                // The field named parent holds the slot's widget, not its container.
                final Component child = ((LayoutItem) this.overlays.get(i)).parent;
                if (child != null && child.isVisible()) {
                    child.paint(canvas);
                }
            }
        }
        else {
            canvas.drawRect(this.left, this.top, this.width, this.height);
        }
    }

    @Override
    public void setBackground(final Color value) {
        super.setBackground(value);
    }

    @Override
    public void onMove(final int x, final int y) {
        super.onMove(x, y);
        this.layoutSlots();
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        super.onSizeChanged(width, height);
        // lastBackground can be null, and that null reaches setColor below.
        this.lastBackground = this.gameScreen.getBackgroundColor();
        if (this.lastBackground != null) {
            this.headerBackground.setValue(this.lastBackground);
        }
        final DisplayMetrics metrics = PlatformHost.instance.getMetrics();
        this.topMargin = metrics.dp(metrics.isLandscape() ? 3 : 6);
        // 5 dp in landscape and 7 dp in portrait; StatusItem pads the title by this on each side.
        this.secondaryMargin = metrics.dp(metrics.isLandscape() ? 5 : 7);
        final StyleInfo style = AppState.getStyle();
        this.titleLabel.setFont(style.font);
        this.titleLabel.setValue(style.color);
        this.titleLabel.setTextColor(style.textColor);
        // Applies only before the first layout, while usesDefaultDraw is still false.
        if (!this.usesDefaultDraw) {
            this.setBackground(this.lastBackground);
        }
        this.layoutSlots();
    }

    /**
     * Places the slots in priority order from the left edge, the right button at the right edge,
     * each as wide as its computeWidth(). Slots with a child or a handler then take touches. The
     * double arrow opens the coin purchase, so it shows only for courses with coins.
     */
    private void layoutSlots() {
        // Collections.sort is stable, so the double arrow and trolley, both priority 7, keep their
        // insertion order.
        Collections.sort(this.items);
        this.overlays.clear();
        // For example, with left 0, width 400 and height 48, a back slot of 48 and a coin slot of
        // 90: the coin slot starts at 48, the next slot at 138, and a right button of extent 48
        // sits at 352 whatever x is.
        int x = this.left;
        for (int i = 0; i < this.items.size(); ++i) {
            final LayoutItem item = (LayoutItem) this.items.get(i);
            final int extent = item.computeWidth();
            item.left = (item == this.rightButtonItem) ? this.left + this.width - extent : x;
            if (item.parent != null) {
                // Each child spans the full header height at its slot's computed width.
                item.parent.setSize(extent, this.height);
                item.parent.setPosition(item.left, this.top);
                // The item list is sized and placed here but never made visible by this method.
                if (item.parent != this.itemList && (item.parent != this.doubleArrowButton || this.courseInfo.usesCoins)) {
                    item.parent.setVisible(true);
                }
                // Laid out, the coin counter opens the store when tapped.
                if (item.parent == this.coinCounter) {
                    this.coinCounter.setClickable(true);
                }
            }
            if (item.parent != null || item.handler != null) {
                this.overlays.add(item);
            }
            // The pinned slot takes no room in the left-to-right run.
            if (item != this.rightButtonItem) {
                x += extent;
            }
        }
        // From now on paint draws the slots instead of a plain rectangle.
        this.usesDefaultDraw = true;
    }

    @Override
    public void onTouch(final TouchEvent pointer) {
        for (int i = 0; i < this.overlays.size(); ++i) {
            ((LayoutItem) this.overlays.get(i)).dispatch(pointer);
        }
    }

    /**
     * Clears any previous handler and sets target and course before each show, so the dialog
     * reflects the current course.
     */
    public void showPurchaseDialog() {
        this.purchaseDialog.setHandler(null);
        this.purchaseDialog.setTarget(this.gameScreen);
        this.purchaseDialog.setCourse(this.courseInfo);
        this.purchaseDialog.show();
    }

    /**
     * Where the back button returns; when null, it shows the current screen again.
     */
    public void setPreviousScreen(final Screen previousScreen) {
        this.previousScreen = previousScreen;
    }

    public void setInteractive(final boolean interactive) {
        this.interactive = interactive;
    }

    /** Every text here is drawn in the platform's one font, so the selected font is not applied. */
    public void setFont(final String font) {
    }

    /** A locked header offers no packs: the trolley is disabled. */
    public void setLocked(final boolean locked) {
        // Courses without a shop have no trolley, so this does nothing for them.
        if (this.trolleyButton != null) {
            this.trolleyButton.setEnabled(!locked);
        }
    }

    /** The view restored or started a game: the host repaints the header. */
    public void setGameState(final GameState state) {
        this.refreshShopHost();
    }

    /**
     * A title with a new text width makes StatusItem recompute its width on the next layout.
     */
    public void setTitle(final String value) {
        this.titleLabel.setText(value);
    }

    /**
     * Hands the result to the item list, then, once the header has a height, replays a size change
     * and a move with the current geometry so that style, margins and slot widths are recomputed
     * before the bonus dialog shows.
     */
    public void showResult(final Result result) {
        this.itemList.setResult(result);
        // Before the first size change the height is 0 and the relayout is skipped.
        if (this.height > 0) {
            this.onSizeChanged(this.width, this.height);
            this.onMove(this.left, this.top);
        }
        App.screens.showBonusDialog();
    }

    /**
     * Repaints the header on each fire and cancels itself once ticks passes 8, giving nine
     * repaints; a fire after cancellation returns at once because timer is null. ticks is never
     * reset.
     */
    class PulseTicker implements TimerCallback {
        TimerHandle timer;
        int ticks;

        @Override
        public void onTimerFired() {
            if (this.timer == null) {
                return;
            }
            ++this.ticks;
            ShopScreen.this.refreshShopHost();
            if (this.ticks > 8) {
                this.timer.cancel();
                this.timer = null;
            }
        }
    }

    /**
     * Turns balance changes into a temporary display. pendingCoins sums the deltas; start runs a
     * spin phase on a 100 ms repeating timer that cycles three frames, then a one-shot timer whose
     * fire restores the wallet balance. It registers itself with the wallet when created.
     */
    class CoinAnimator implements TimerCallback, Wallet.BalanceListener
    {
        TimerHandle timer;
        int tickCount;
        int pendingCoins;
        /**
         * True when the game is not playing; then the spin phase is skipped and only the restore
         * timer is set.
         */
        boolean isEmpty;
        /**
         * Selects which branch onTimerFired runs: frame ticks or the final restore.
         */
        boolean spinning;

        CoinAnimator() {
            Wallet.getInstance().addBalanceListener(this);
        }

        /**
         * Does nothing when no timer is pending; otherwise cancels it and returns the counter to
         * the plain balance with no pending delta.
         */
        void reset() {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
                this.tickCount = 0;
                ShopScreen.this.coinCounter.setAmount(0);
                this.spinning = false;
                ShopScreen.this.coinCounter.resetSpin();
                ShopScreen.this.coinCounter.stopSpin();
                ShopScreen.this.coinCounter.setIconColor(Colors.DEFAULT);
                ShopScreen.this.coinCounter.setCaption(Wallet.getInstance().formatBalance());
                this.pendingCoins = 0;
            }
        }

        void start() {
            // Restarting replaces any pending timer, so repeated balance changes prolong one
            // display instead of stacking timers.
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.isEmpty = !ShopScreen.this.gameScreen.getGame().isPlaying();
            if (this.isEmpty) {
                // The restore waits 2000 ms when the counter is spinning, else 5000 ms.
                this.timer = PlatformHost.instance.schedule(this, ShopScreen.this.coinCounter.isSpinning() ? 2000 : 5000, true);
                this.spinning = false;
            }
            else {
                this.spinning = true;
                // With the cutoff after 20 ticks in onTimerFired, the spin lasts about 2.1
                // seconds.
                this.timer = PlatformHost.instance.scheduleRepeat(this, 100, true);
                this.tickCount = 0;
                // The width is 0 when the counter has no frame yet; the frames then wait for one.
                final int width = (ShopScreen.this.coinCounter.getFrame() != null) ? ShopScreen.this.coinCounter.getFrame()
                        .getWidth() : 0;
                // Reload the spin frames whenever the coin icon size changes
                if (width > 0 && (ShopScreen.this.coinFrames[0] == null || ShopScreen.this.coinFrames[0].getWidth() != width)) {
                    ShopScreen.this.coinFrames[0] = PlatformHost.instance.loadImage("shop/coin_circle_1.png", width, width);
                    ShopScreen.this.coinFrames[1] = PlatformHost.instance.loadImage("shop/coin_circle_2.png", width, width);
                    ShopScreen.this.coinFrames[2] = PlatformHost.instance.loadImage("shop/coin_circle_3.png", width, width);
                }
                // Frame 0 is shown first; it is null if the width was 0 and nothing has been
                // loaded yet.
                ShopScreen.this.coinCounter.setFrame(ShopScreen.this.coinFrames[0]);
                ShopScreen.this.coinCounter.setTint(ShopScreen.this.usesDefaultDraw ? Colors.DEFAULT : null);
            }
            // Only while the counter reports spinning: the icon shows default when not playing,
            // gain for a positive delta and loss for zero or less, and frozen keeps the counter's
            // balance listener from overwriting the caption.
            if (ShopScreen.this.coinCounter.isSpinning()) {
                ShopScreen.this.coinCounter.setIconColor(this.isEmpty ? Colors.DEFAULT
                        : ((this.pendingCoins > 0) ? Colors.GAIN : Colors.LOSS));
                ShopScreen.this.coinCounter.frozen = true;
                if (this.isEmpty) {
                    ShopScreen.this.coinCounter.stopSpin();
                }
                else {
                    // Spins faster, 0.6 instead of 0.45, when more than 1000 coins are pending.
                    ShopScreen.this.coinCounter.setSpinSpeed((this.pendingCoins > 1000) ? 0.6 : 0.45);
                }
                // For example, pending 250 gives "+" followed by formatCompact(250); zero or
                // negative values get no prefix.
                ShopScreen.this.coinCounter.setCaption(((this.pendingCoins > 0) ? "+" : "")
                        + Wallet.formatCompact(this.pendingCoins));
            }
        }

        @Override
        public void onTimerFired() {
            if (this.spinning) {
                // tickCount is incremented before the modulo, so ticks show frames 1, 2, 0, 1 and
                // so on after the frame 0 set by start.
                final int index = ++this.tickCount % 3;
                final int width = (ShopScreen.this.coinCounter.getFrame() != null) ? ShopScreen.this.coinCounter.getFrame()
                        .getWidth() : 0;
                // Checked again on every tick because the icon can change size during the spin.
                if (width > 0 && (ShopScreen.this.coinFrames[0] == null || ShopScreen.this.coinFrames[0].getWidth() != width)) {
                    ShopScreen.this.coinFrames[0] = PlatformHost.instance.loadImage("shop/coin_circle_1.png", width, width);
                    ShopScreen.this.coinFrames[1] = PlatformHost.instance.loadImage("shop/coin_circle_2.png", width, width);
                    ShopScreen.this.coinFrames[2] = PlatformHost.instance.loadImage("shop/coin_circle_3.png", width, width);
                }
                ShopScreen.this.coinCounter.setFrame(ShopScreen.this.coinFrames[index]);
                // After the 21st tick the spin ends: the repeating timer is replaced by a one-shot
                // restore timer whose fire takes the else branch.
                if (this.tickCount > 20) {
                    if (ShopScreen.this.coinCounter.isSpinning()) {
                        ShopScreen.this.coinCounter.stopSpin();
                        ShopScreen.this.coinCounter.setIconColor(Colors.DEFAULT);
                    }
                    this.spinning = false;
                    ShopScreen.this.coinCounter.resetSpin();
                    ShopScreen.this.coinCounter.setTint(null);
                    this.timer.cancel();
                    this.timer = PlatformHost.instance.schedule(this, ShopScreen.this.coinCounter.isSpinning() ? 2000 : 5000, true);
                    this.pendingCoins = 0;
                }
            }
            else {
                // Shows the real balance again and unfreezes the caption; the spin has already
                // stopped here, in the tick branch above or in start().
                ShopScreen.this.coinCounter.stopSpin();
                this.pendingCoins = 0;
                ShopScreen.this.coinCounter.frozen = false;
                ShopScreen.this.coinCounter.setIconColor(Colors.DEFAULT);
                ShopScreen.this.coinCounter.setCaption(Wallet.getInstance().formatBalance());
                ShopScreen.this.coinCounter.setAmount(0);
                // With timer cleared, reset treats the animator as idle and does nothing.
                this.timer = null;
            }
            ShopScreen.this.refreshShopHost();
        }

        @Override
        public void onBalanceChanged(final int n, final boolean b) {
            if (ShopScreen.this.height <= 0) {
                return;
            }
            if (b) {
                this.pendingCoins += n;
                ShopScreen.this.coinCounter.setAmount(this.pendingCoins);
            }
            if (this.pendingCoins == 0) {
                ShopScreen.this.coinAnimator.reset();
            }
            else if (!ShopScreen.this.suppressCoins) {
                ShopScreen.this.coinAnimator.start();
            }
            ShopScreen.this.refreshShopHost();
        }
    }
    /**
     * A toggle that shows the wallet balance in its label and the pending delta in a right-aligned
     * second label over the same place. It listens to the wallet itself and refreshes the balance
     * text unless frozen, which the animator sets while it shows a delta.
     */
    private class CoinCounter extends Toggle implements Wallet.BalanceListener
    {
        protected TextLabel valueLabel;
        private boolean frozen;

        public CoinCounter(final Component element, final String s) {
            super(element, s);
            this.valueLabel = new TextLabel(this);
            this.valueLabel.setAlign(Alignment.RIGHT);
            this.valueLabel.setBackground(null);
            this.valueLabel.setAutoSize(true);
            this.valueLabel.setFontScale(1.0);
            this.valueLabel.setFontStyle(FontStyle.BOLD);
            this.label.setLineScale(0.92);
            this.label.setFontScale(1.0);
            this.label.setFontStyle(FontStyle.BOLD);
            Wallet.getInstance().addBalanceListener(this);
            this.label.setText(Wallet.getInstance().formatBalance());
        }

        /** The balance's caption with room for the pending delta's. */
        @Override
        public int getContentWidth() {
            return super.getContentWidth() + this.valueLabel.getContentWidth();
        }

        /** The pending delta shares the caption's place, at its right end. */
        @Override
        public void layout(final int w, final int h) {
            super.layout(w, h);
            this.valueLabel.setSize(this.label.width, h);
        }

        @Override
        public void onMove(final int x, final int y) {
            super.onMove(x, y);
            this.valueLabel.setPosition(this.label.left, y);
        }

        @Override
        public void paint(final Graphics canvas) {
            super.paint(canvas);
            this.valueLabel.paint(canvas);
        }

        /**
         * Zero clears the delta text; for example, 120 shows "+120" and -30 shows "-30".
         */
        public void setAmount(final int n) {
            if (n == 0) {
                this.valueLabel.setText("");
            }
            else {
                this.valueLabel.setText(((n > 0) ? "+" : "") + Integer.toString(n));
            }
            // The counter's slot widens or narrows to its captions.
            ShopScreen.this.layoutSlots();
        }

        @Override
        public void onBalanceChanged(final int n, final boolean b) {
            if (!this.frozen) {
                this.label.setText(Wallet.getInstance().formatBalance());
            }
        }
    }
    /**
     * Runs when the coin counter toggles; the view is cast to Screen, so it must be one.
     */
    private class StoreClickHandler implements Toggle.ToggleListener
    {
        @Override
        public void onToggle(final Toggle toggle) {
            Wallet.getInstance().openPack((Screen) ShopScreen.this.getView());
        }
    }
    private class TrolleyClickHandler implements ClickListener
    {
        @Override
        public void onClick(final ClickEvent clickEvent) {
            ShopScreen.this.gameScreen.showPacksScreen(ShopScreen.this.gameScreen);
        }
    }
    private class BackClickHandler implements ClickListener
    {
        @Override
        public void onClick(final ClickEvent clickEvent) {
            if (ShopScreen.this.previousScreen != null) {
                App.screens.showScreen(ShopScreen.this.previousScreen);
            }
            else {
                App.screens.showScreen(App.screens.getCurrentScreen());
            }
        }
    }
    /**
     * Priority 2; it has no child or handler, so it only reserves computeWidth() pixels and takes
     * no touches.
     */
    private class HeaderRow extends LayoutItem {
        private Panel rightLabel;
        private int offset;
        private Panel leftLabel;
        private int selectedIndex;
        private boolean showLeftAligned;

        HeaderRow(final boolean showLeftAligned) {
            this.selectedIndex = -1;
            this.showLeftAligned = showLeftAligned;
            (this.leftLabel = PlatformHost.instance.createPanel()).setAlign(Alignment.LEFT);
            this.leftLabel.setAlignY(Alignment.CENTER);
            this.rightLabel = PlatformHost.instance.createPanel();
        }

        @Override
        int computeWidth() {
            return this.offset;
        }

        @Override
        public int priority() {
            return 2;
        }
    }
    /**
     * Base for a header slot: parent is the widget the slot sizes and places, and handler is a
     * touch region for slots without a widget. Ordering compares priority alone, so equal
     * priorities compare as 0.
     */
    private abstract class LayoutItem implements Comparable
    {
        protected Component parent;
        protected int left;
        protected int width;
        protected Alignment align;
        /**
         * Both align and labelAlign start as CENTER; subclasses change one or the other.
         */
        protected Alignment labelAlign = align = Alignment.CENTER;
        protected Region handler;

        @Override
        public int compareTo(final Object o) {
            return this.compareOrder((LayoutItem) o);
        }

        public int compareOrder(final LayoutItem layoutItem) {
            return (this.priority() < layoutItem.priority()) ? -1 : ((this.priority() > layoutItem.priority()) ? 1 : 0);
        }

        abstract int priority();

        /**
         * By default a slot is as wide as the header is tall.
         */
        int computeWidth() {
            return ShopScreen.this.height;
        }

        // Forwards to the child element, or to the handler when the pointer lies inside this slot
        void dispatch(final TouchEvent pointer) {
            if (this.parent != null) {
                this.parent.onTouch(pointer);
            }
            else if (this.handler != null && pointer.getY() >= ShopScreen.this.top && pointer.getY() < ShopScreen.this.top + ShopScreen.this.height && pointer
                    .getX() >= this.left && pointer.getX() < this.left + this.computeWidth()) {
                // The row is checked against the header's vertical extent, and the column against
                // [left, left + computeWidth()). For example, left 40 with a result of 60 accepts
                // columns 40 to 99.
                this.handler.onTouch(pointer);
            }
        }
    }
    /**
     * Priority -2 is the lowest of all slots, so this one sorts first; it wraps the back button
     * and keeps the default header-height width.
     */
    private class LeftButtonItem extends LayoutItem
    {
        LeftButtonItem() {
            this.parent = ShopScreen.this.backButton;
            this.labelAlign = Alignment.LEFT;
        }

        @Override
        public int priority() {
            return -2;
        }
    }
    /**
     * Priority 10 sorts last, and layoutSlots pins this slot to the right edge instead of the
     * running x.
     */
    private class RightButtonItem extends LayoutItem
    {
        boolean compact;

        RightButtonItem(final boolean compact) {
            this.parent = ShopScreen.this.menuButton;
            this.labelAlign = Alignment.RIGHT;
            this.compact = compact;
        }

        @Override
        public int priority() {
            return 10;
        }
    }
    /**
     * Priority 3; its width follows the counter's captions, which is why setAmount runs the layout
     * again.
     */
    private class CoinItem extends LayoutItem
    {
        CoinItem() {
            this.parent = ShopScreen.this.coinCounter;
        }

        /** As wide as the coin counter's icon and captions. */
        @Override
        int computeWidth() {
            // Without a shop the counter is null and the slot falls back to the header's height.
            return (this.parent == null) ? super.computeWidth() : this.parent.getContentWidth();
        }

        @Override
        public int priority() {
            return 3;
        }
    }
    /**
     * Priority 9: the slot just left of the right button, sized to the title's text width plus
     * secondaryMargin on each side, and cached by that text width.
     */
    private class StatusItem extends LayoutItem {
        boolean hasTrolley;
        int lastValue;

        StatusItem(final boolean hasTrolley) {
            this.lastValue = 0;
            this.hasTrolley = hasTrolley;
            if (!hasTrolley) {
                this.align = Alignment.RIGHT;
            }
        }

        @Override
        public int priority() {
            return 9;
        }

        @Override
        public int computeWidth() {
            // The width is recomputed only when the title's text width differs from lastValue.
            if (this.lastValue != ShopScreen.this.titleLabel.getTextWidth()) {
                this.resolveState();
            }
            return this.width;
        }

        public int resolveState() {
            this.lastValue = ShopScreen.this.titleLabel.getTextWidth();
            // For example, a title 120 px wide with a margin of 7 gives 134.
            this.width = this.lastValue + 2 * ShopScreen.this.secondaryMargin;
            return this.width;
        }
    }
    /**
     * Priority 8; wraps the item list, which layoutSlots sizes and places but never shows.
     */
    private class ItemListItem extends LayoutItem
    {
        ItemListItem(final boolean hasDoubleArrow) {
            this.parent = ShopScreen.this.itemList;
        }

        @Override
        public int priority() {
            return 8;
        }
    }
    /**
     * Priority 1, with no widget: a blank slot of header-height width that stores its level value.
     */
    private class LevelItem extends LayoutItem
    {
        int level;

        LevelItem(final int level) {
            this.level = level;
            this.labelAlign = Alignment.LEFT;
        }

        @Override
        public int priority() {
            return 1;
        }
    }
    /**
     * Shares priority 7 with TrolleyItem; the stable sort keeps this slot first because
     * buildItemList adds it first.
     */
    private class DoubleArrowItem extends LayoutItem
    {
        DoubleArrowItem() {
            this.parent = ShopScreen.this.doubleArrowButton;
        }

        @Override
        public int priority() {
            return 7;
        }
    }
    private class TrolleyItem extends LayoutItem {
        TrolleyItem() {
            this.parent = ShopScreen.this.trolleyButton;
        }

        @Override
        public int priority() {
            return 7;
        }
    }
}
