/*
 * Keeps an array of rows and a list of columns owned by the menu. It paints a header row and then
 * the rows from the scroll position, and turns taps into header sorting, check toggling or
 * selection. onTouch, paint and paintRow share one layout: a strip rowHeight wide on the left
 * holds the check boxes, and each shown column gets an equal share of the remaining width. Columns
 * come only from the menu, so without setMenu no cells are drawn and getColumn returns null.
 * setItems resets the selection and scroll, then reapplies the last sort.
 */
package app.table;

import java.util.ArrayList;
import java.util.Arrays;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.platform.PlatformHost;
import widget.Component;

/**
 * Rows of items under a header of columns. Tapping a row's check box (its first square) checks
 * it, tapping elsewhere selects it; tapping a sortable column's header sorts by it. Rows are
 * painted with the table's top left corner as the origin.
 */
public class Table extends Component
{
	/** A column: its id, alignment, header label and style. */
	public static class Column
	{
		final int id;
		final Alignment align;
		final String label;
		int style;
		boolean visible = true;
		boolean sortable;

		Column(int id, Alignment align, String label, int style)
		{
			this.id = id;
			this.align = align;
			this.label = label;
			this.style = style;
		}

		public void setStyle(int style)
		{
			this.style = style;
		}
	}

	public int rowHeight = PlatformHost.instance.getMetrics().dp(40);
	private final Paint paint = PlatformHost.instance.createPaint();
	private TableMenu menu;
	private TableItem[] items = new TableItem[0];
	private int selected = -1;
	private int scrollRow;
	private int sortColumn = -1;
	private boolean ascending = true;

	public Table(Component parent)
	{
		super(parent);
		setBackground(Colors.DEFAULT);
	}

	/** Adds a column; a null label takes the string of the id. */
	public static void addColumn(ArrayList columns, int id, Alignment align, String label, int style)
	{
		// The label is fixed when the column is made; only its style, visibility and sortability
		// change later.
		columns.add(new Column(id, align, label != null ? label : PlatformHost.instance.getString(id), style));
	}

	public TableMenu getMenu()
	{
		return menu;
	}

	public void setMenu(TableMenu menu)
	{
		this.menu = menu;
	}

	public Column getColumn(int id)
	{
		// Linear search over the menu's columns that returns the first column with a matching id.
		if (menu != null)
			for (Column c : menu.columns)
				if (c.id == id)
					return c;
		return null;
	}

	public void setColumnVisible(int id, boolean visible)
	{
		Column c = getColumn(id);
		if (c != null)
			c.visible = visible;
	}

	public void setSortable(int[] ids, boolean sortable)
	{
		// Ids with no matching column are skipped.
		for (int id : ids)
			if (getColumn(id) != null)
				getColumn(id).sortable = sortable;
	}

	public void setItems(TableItem[] items)
	{
		// A null array becomes an empty one, so later loops and length checks need no null test.
		this.items = items == null ? new TableItem[0] : items;
		selected = -1;
		scrollRow = 0;
		if (sortColumn >= 0)
			sortBy(sortColumn, ascending);
	}

	public void sortBy(int columnId, boolean ascending)
	{
		sortColumn = columnId;
		this.ascending = ascending;
		// Sorts the array given to setItems in place.
		Arrays.sort(items, (a, b) -> {
			Comparable ka = a.keys.get(columnId);
			Comparable kb = b.keys.get(columnId);
			// A null key or keys of differing classes fall back to presence: a missing key counts
			// 0 and a present one 1. For example, null against "b" gives 0 - 1 = -1, so rows
			// without a key come first in ascending order. Two present keys of different classes
			// compare as equal.
			int c = ka == null || kb == null || ka.getClass() != kb.getClass() ? (ka == null ? 0 : 1) - (kb == null ? 0 : 1)
				: ka.compareTo(kb);
			return ascending ? c : -c;
		});
	}

	public void select(int row)
	{
		selected = row;
	}

	public void deselect(int row)
	{
		if (selected == row)
			selected = -1;
	}

	public int getSelectedRow()
	{
		return selected;
	}

	public boolean isChecked(int row)
	{
		return items[row].checked;
	}

	public boolean hasChecked()
	{
		for (TableItem item : items)
			if (item.checked)
				return true;
		return false;
	}

	public void scrollTo(int row)
	{
		// With no items, min gives -1 and max lifts it to 0.
		scrollRow = Math.max(0, Math.min(row, items.length - 1));
	}

	public void refresh()
	{
		invalidate();
	}

	private ArrayList<Column> shownColumns()
	{
		ArrayList<Column> shown = new ArrayList<>();
		if (menu != null)
			for (Column c : menu.columns)
				if (c.visible)
					shown.add(c);
		return shown;
	}

	/** A row was tapped: keyCode 1 on its check box, 0 elsewhere. */
	public void onRowEvent(int row, int keyCode, int action)
	{
		if (keyCode == 1)
			items[row].checked = !items[row].checked;
		else
			select(row);
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (!e.isUp() || !contains(e.getX(), e.getY()))
			return;
		int y = e.getY() - top;
		if (y < rowHeight)
		{
			ArrayList<Column> cols = shownColumns();
			// The check-box strip is skipped and x is divided by the equal column width. For
			// example, width 500, rowHeight 100 and 4 columns give cw 100, and a tap 260 pixels
			// from the left lands in column 1.
			int cw = (width - rowHeight) / Math.max(1, cols.size());
			int i = Math.max(0, (e.getX() - left - rowHeight) / Math.max(1, cw));
			if (i < cols.size() && cols.get(i).sortable)
				sortBy(cols.get(i).id, cols.get(i).id == sortColumn ? !ascending : true);
			return;
		}
		// Subtracts 1 for the header row and adds scrollRow. For example, scrollRow 3, y 250 and
		// rowHeight 100 give 3 + 2 - 1 = 4, matching paint, which draws row scrollRow + 1 between
		// 200 and 300.
		int row = scrollRow + y / rowHeight - 1;
		if (row < items.length)
			onRowEvent(row, e.getX() - left < rowHeight ? 1 : 0, TouchEvent.UP);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		Graphics t = g.create(left, top, width, height);
		ArrayList<Column> cols = shownColumns();
		int cw = (width - rowHeight) / Math.max(1, cols.size());
		// Header text is bold at two fifths of the row height; the style is reset to null before
		// the rows are drawn.
		paint.setSize(rowHeight * 2 / 5);
		paint.setVerticalAlign(Alignment.CENTER);
		paint.setFontStyle(graphics.FontStyle.BOLD);
		t.fillRect(0, 0, width, rowHeight, Colors.LABEL_BACKGROUND);
		for (int i = 0; i < cols.size(); ++i)
			drawCell(t, cols.get(i), cols.get(i).label, rowHeight + i * cw, 0, cw);
		paint.setFontStyle(null);
		// Stops when the items run out or the next row would start below the table's height.
		for (int row = scrollRow, y = rowHeight; row < items.length && y < height; ++row, y += rowHeight)
			paintRow(t, row, y);
		t.dispose();
	}

	/** Paints one row at y: its check box, its selection and its cells. */
	protected void paintRow(Graphics g, int row, int y)
	{
		TableItem item = items[row];
		if (row == selected)
			g.fillRect(0, y, width, rowHeight, Colors.ice);
		// The box is half a row high and centred in the strip. An unchecked box is refilled with
		// the background inset by 2 pixels, which leaves a 2-pixel outline.
		int box = rowHeight / 2;
		g.fillRect(box / 2, y + box / 2, box, box, Colors.OUTLINE);
		if (!item.checked)
			g.fillRect(box / 2 + 2, y + box / 2 + 2, box - 4, box - 4, Colors.DEFAULT);
		ArrayList<Column> cols = shownColumns();
		int cw = (width - rowHeight) / Math.max(1, cols.size());
		for (int i = 0; i < cols.size(); ++i)
			drawCell(g, cols.get(i), item.texts.get(cols.get(i).id), rowHeight + i * cw, y, cw);
	}

	private void drawCell(Graphics g, Column c, String text, int x, int y, int w)
	{
		// A column without text leaves its cell empty.
		if (text == null)
			return;
		paint.setColor(Colors.TEXT);
		paint.setTextAlign(c.align == Alignment.RIGHT ? Alignment.RIGHT : Alignment.LEFT);
		Graphics cell = g.create(x, y, w, rowHeight);
		// Right-aligned columns draw 4 pixels inside the right edge, and every other alignment,
		// centre included, draws 4 pixels inside the left edge.
		cell.drawString(text, c.align == Alignment.RIGHT ? w - 4 : 4, rowHeight / 2, paint);
		cell.dispose();
	}
}
