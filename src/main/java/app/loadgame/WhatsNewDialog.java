/*
 * Builds a full-screen dialog with a titled release message, an optional promotion of another
 * course with an icon button and an open link, and a bottom bar with close and don't-show-again
 * buttons. The constructor assembles it all into a vertical grid holding the title, a scroll pane
 * around the content column, and the button bar. The overridden paint, move, size and touch
 * methods forward to that grid. A static flag, read and set through isShown and setShown, records
 * whether the dialog has been shown.
 */
package app.loadgame;

import app.language.AppState;
import app.language.CourseInfo;
import courses.LanguageGroup;
import app.language.LanguageManager;
import courses.Launcher;
import app.graphics.Graphics;
import app.graphics.TouchEvent;
import app.layout.ButtonBar;
import app.layout.Grid;
import platform.DisplayMetrics;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.platform.PlatformType;
import app.platform.Strings;
import app.game.view.App;
import app.game.view.Screen;
import app.settings.SettingsManager;
import app.settings.SettingsScreen;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;
import widget.Component;
import app.widgets.TextLabel;
import app.ui.ScrollPane;
import app.widgets.Spacer;
import widgets.TextBlock;

public class WhatsNewDialog extends Screen {
    /**
     * Id of the course to promote; 0 or less means no promotion. The constructor can change it and
     * the click listener reads it at click time.
     */
    private int promotedCourse;
    /**
     * Static, so it is shared by every instance.
     */
    private static boolean shown;
    private Grid mainColumn;
    private ScrollPane scrollView;
    private Grid contentColumn;
    private TextLabel titleLabel;
    private TextBlock messageLabel;

    /**
     * Looks up the promoted course at click time, builds its promo link and opens it; a null link
     * does nothing, and only NumberFormatException is caught.
     */
    private class PromoClickListener implements ClickListener
    {
        boolean showDetails;

        public PromoClickListener(final boolean showDetails) {
            this.showDetails = showDetails;
        }

        @Override
        public void onClick(final ClickEvent event) {
            try {
                final CourseInfo course = AppState.getCourse(WhatsNewDialog.this.promotedCourse);
                final String promoUrl = course.buildPromoUrl(AppState.languageGroup, this.showDetails);
                if (promoUrl != null) {
                    final String buildUrl = Launcher.buildUrl(AppState.languageGroup, false, promoUrl, course.type);
                    Launcher.open(buildUrl, "what_new_promote");
                }
            }
            catch (NumberFormatException ex) {
                System.out.println("Exception trying to show new app");
                ex.printStackTrace();
            }
        }
    }
    private class DismissForeverHandler implements ClickListener
    {
        @Override
        public void onClick(final ClickEvent event) {
            // Stores false under a key made of the settings header title plus
            // newMessage.showAgain, then closes the same way as the close button.
            SettingsManager.getInstance().getDefaultPreferences().putBoolean(SettingsScreen.getHeaderTitle() + "newMessage.showAgain", false);
            App.screens.showScreen(null);
        }
    }
    private class DismissClickHandler implements ClickListener
    {
        @Override
        public void onClick(final ClickEvent event) {
            App.screens.showScreen(null);
        }
    }
    public static final boolean isShown() {
        return WhatsNewDialog.shown;
    }

    public static final void setShown(final boolean shown) {
        WhatsNewDialog.shown = shown;
    }

    /**
     * The version is appended to the title after a space.
     */
    public WhatsNewDialog(final Component parent, final String message, final String version) {
        super("WhatsNew");
        this.setBackground(Colors.DEFAULT);
        final DisplayMetrics metrics = PlatformHost.instance.getMetrics();
        // The main column holds the scroll pane, whose view is the content column, so the message
        // and promotion scroll while the title and buttons stay in place.
        this.mainColumn = new Grid(this, true);
        this.scrollView = new ScrollPane(this.mainColumn);
        this.contentColumn = new Grid(this.scrollView, true);
        this.contentColumn.setFullWidth(true);
        this.scrollView.setView(this.contentColumn);
        this.titleLabel = new TextLabel(this);
        this.titleLabel.setText(PlatformHost.instance.getString(Strings.WHATS_NEW_TITLE) + " " + version);
        (this.messageLabel = new TextBlock(this)).setWrap(true);
        this.messageLabel.setClickable(false);
        this.messageLabel.setCentered(true);
        this.messageLabel.setText(message);
        this.contentColumn.add(this.messageLabel, -1, 2);
        this.promotedCourse = AppState.getCourse().getPromotedCourseId();
        // On legacy devices a positive id becomes 0, which drops the promotion.
        if (this.promotedCourse > 0) {
            this.promotedCourse = (LanguageManager.getInstance().isLegacyDevice() ? 0 : this.promotedCourse);
        }
        // Course 27 takes its own naming path except on Android.
        final boolean course27Path = this.promotedCourse == 27 && PlatformHost.instance.getPlatformType() != PlatformType.ANDROID;
        // A promotion is shown only for a positive id and a language group other than OTHER.
        if (this.promotedCourse > 0 && AppState.languageGroup != LanguageGroup.OTHER) {
            final String prompt = PlatformHost.instance.getString(Strings.PROMO_PROMPT);
            final TextBlock textBlock = new TextBlock(this);
            textBlock.setClickable(false);
            textBlock.setCentered(true);
            int promoBaseId;
            String promoName;
            if (course27Path) {
                promoBaseId = AppState.getPromoBaseId(27);
                promoName = AppState.getPromoName(AppState.uiLanguage);
                // When there is no promo name for the language, course 33 and its strings are used
                // instead. promotedCourse is updated, so the icon and the click listener also use
                // 33.
                if (promoName == null) {
                    promoBaseId = AppState.getPromoBaseId(33);
                    // Name and open-text string ids are derived from the promo base id: base*2+2
                    // for the name and base*2+3 for the open text, so base 10 gives ids 22 and 23.
                    promoName = PlatformHost.instance.getString(promoBaseId * 2 + 2);
                    this.promotedCourse = 33;
                }
            }
            else {
                promoBaseId = AppState.getPromoId(this.promotedCourse);
                promoName = PlatformHost.instance.getString(promoBaseId * 2 + 2);
            }
            String openText;
            // The course-27 path and course 33 use the generic open text instead.
            if (this.promotedCourse != 33 && !course27Path) {
                openText = PlatformHost.instance.getString(promoBaseId * 2 + 3);
            }
            else {
                openText = PlatformHost.instance.getString(Strings.PROMO_OPEN);
            }
            // The name appears bold and quoted between the prompt and the question, using the
            // markup TextBlock renders.
            String string2 = prompt + ": " + "<B>\"" + promoName + "\"</B>? " + PlatformHost.instance.getString(Strings.PROMO_QUESTION);
            textBlock.setText(string2);
            // The variable is reused to hold the UI language code for the icon path.
            string2 = AppState.uiLanguage;
            final CourseInfo course = AppState.getCourse(this.promotedCourse);
            final String slug = course.slug;
            // Courses of type 9 have png icons; all others use jpg.
            final String extension = (course.type == 9) ? ".png" : ".jpg";
            // Fall back to the English promo icon, then to the plain app icon
            String iconPath = "promoicons/" + slug + "/" + slug + "-" + string2 + extension;
            if (!PlatformHost.instance.exists("drawables", iconPath)) {
                iconPath = "promoicons/" + slug + "/" + slug + "-" + "en" + extension;
                if (!PlatformHost.instance.exists("drawables", iconPath)) {
                    iconPath = "icons/" + course.iconName + extension;
                }
            }
            this.contentColumn.add(new Spacer(this), 20, 2);
            this.contentColumn.add(textBlock, -1, 2);
            this.contentColumn.add(new Spacer(this), 10, 2);
            final PromoClickListener clickListener = new PromoClickListener(true);
            // The button is created under the constructor's parent, not under this dialog.
            final Button button = new Button(parent, iconPath, clickListener);
            button.setStyle(Button.STYLE_FILL);
            final Grid grid = new Grid(this.contentColumn, false);
            grid.add(new Spacer(this), 50, 1);
            grid.add(button, 150, 2);
            grid.add(new Spacer(this), 50, 1);
            final TextBlock textBlock2 = new TextBlock(this);
            textBlock2.setClickable(false);
            textBlock2.setCentered(true);
            textBlock2.setText(openText);
            // The icon and the open text share one listener, which always requests details.
            textBlock2.setOnClick(clickListener);
            this.contentColumn.add(grid, 150, 2);
            this.contentColumn.add(textBlock2, 100, 1);
        }
        // Labels and listeners pair by position: close first, then don't show again.
        final ButtonBar buttonBar = new ButtonBar(this, new int[] { Strings.CLOSE, Strings.DONT_SHOW_AGAIN }, new ClickListener[] { new DismissClickHandler(), new DismissForeverHandler() });
        buttonBar.setFullWidth(true);
        buttonBar.setBackground(Colors.DEFAULT);
        final DisplayMetrics.DisplaySize sizeClass = metrics.sizeClass;
        // Title height is 50 on large tablets, 40 on small tablets and 30 otherwise; the bar is 60
        // on large tablets and 40 otherwise.
        int titleHeight = (sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET) ? 50 : ((sizeClass == DisplayMetrics.DisplaySize.SMALL_TABLET) ? 40 : 30);
        int barHeight = (sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET) ? 60 : 40;
        this.mainColumn.add(this.titleLabel, titleHeight, 2);
        this.mainColumn.add(this.scrollView, 100, 1);
        this.mainColumn.add(buttonBar, barHeight, 2);
    }

    @Override
    public void paint(final Graphics canvas) {
        super.paint(canvas);
        this.mainColumn.paint(canvas);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        this.scrollView.refresh();
    }

    @Override
    public void onMove(final int x, final int y) {
        super.onMove(x, y);
        this.mainColumn.onMove(x, y);
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        super.onSizeChanged(width, height);
        this.mainColumn.onSizeChanged(width, height);
    }

    @Override
    public void onTouch(final TouchEvent event) {
        this.mainColumn.onTouch(event);
    }
}
