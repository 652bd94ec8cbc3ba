/*
 * Draws a scrolling list of result rows, either word groups with their counts or matched words,
 * and routes taps on them. The list shown is the one handed out last by getMatches or getGroups,
 * so a caller fills that list and then calls refresh or activate to sort and redraw it. Row height
 * and layout follow the display mode, and one shared paint is restyled for each row.
 */
package app.search;

import java.util.ArrayList;

import app.crossword.WordListFrame;
import app.crossword.WordSearchHost;
import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.list.ScrollList;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.ui.Container;

/**
 * The rows of a word list: the groups of the results with their counts, or the words, with
 * their descriptions in the two-string style. The table shows the list it last handed out. A
 * tapped group is reported to onItemSelected; a tapped word opens its details in the frame.
 */
public class ResultTable extends ScrollList {
    private final Container host;
    /**
     * Shared by every row, so paintRow sets its size and colour first, because the two-string path
     * leaves them smaller and secondary.
     */
    private final Paint paint = PlatformHost.instance.createPaint();
    private ArrayList matches = new ArrayList();
    private ArrayList groups = new ArrayList();
    private boolean showGroups;
    private DisplayMode displayMode = DisplayMode.TWOSTRING;
    private int sortColumn;

    public ResultTable(Container host, PanelBase panel, WordSearchHost searchHost, ListOptions options) {
        super(host);
        this.host = host;
        paint.setVerticalAlign(Alignment.CENTER);
    }

    /** Called when the user taps a group. */
    public void onItemSelected(WordGroup group) {
    }

    /**
     * Handing out the words switches the table to word rows; getGroups switches it back to groups.
     */
    public ArrayList getMatches() {
        showGroups = false;
        return matches;
    }

    public ArrayList getGroups() {
        showGroups = true;
        return groups;
    }

    public void setMatches(ArrayList matches) { this.matches = matches; }
    public void setGroups(ArrayList groups) { this.groups = groups; }
    public void setDisplayMode(DisplayMode mode) { displayMode = mode; }

    /** Column 2 lists the words by their description, any other by name. */
    public void setSortColumn(int column) {
        sortColumn = column;
    }

    public void setColumns(ColumnSet columns) {
    }

    public void activate() {
        scrollToTop();
        refresh();
    }

    public void refresh() {
        // Only word rows in column 2 are sorted; String.valueOf turns a missing display name into
        // the text null, so the comparison never meets a null.
        if (sortColumn == 2 && !showGroups) {
            matches.sort((a, b) -> String.valueOf(((Match) a).getDisplayName()).compareTo(String.valueOf(((Match) b).getDisplayName())));
        }
        rowsChanged();
    }

    @Override
    protected int getRowCount() {
        return showGroups ? groups.size() : matches.size();
    }

    @Override
    public int getRowHeight() {
        // Two-string rows need room for two lines, so they are 48 dp tall against 40 for one line.
        return PlatformHost.instance.getMetrics().dp(displayMode == DisplayMode.TWOSTRING ? 48 : 40);
    }

    @Override
    protected void paintRow(Graphics g, int row, int y) {
        int margin = PlatformHost.instance.getMetrics().dp(8);
        int h = getRowHeight();
        // Text is two fifths of the row: a 48-pixel row gives size 19, the name at 16 and the
        // 16-size description at 36 below the row top.
        paint.setSize(h * 2 / 5);
        paint.setColor(Colors.TEXT);
        if (showGroups) {
            WordGroup group = (WordGroup) groups.get(row);
            g.drawString(group.getName() + " (" + group.getCount() + ")", left + margin, y + h / 2, paint);
            return;
        }
        Match match = (Match) matches.get(row);
        if (displayMode == DisplayMode.ONESTRING) {
            g.drawString(String.valueOf(match.getName()), left + margin, y + h / 2, paint);
        } else {
            g.drawString(String.valueOf(match.getName()), left + margin, y + h / 3, paint);
            paint.setSize(h / 3);
            paint.setColor(Colors.SECONDARY_TEXT);
            g.drawString(String.valueOf(match.getDisplayName()), left + margin, y + h * 3 / 4, paint);
        }
    }

    @Override
    public void onRowClick(int row, int x, int y) {
        if (showGroups) {
            onItemSelected((WordGroup) groups.get(row));
        } else if (host instanceof WordListFrame) {
            Match match = (Match) matches.get(row);
            ((WordListFrame) host).openDetail(match.getDisplayName(), match.getName());
        }
    }
}
