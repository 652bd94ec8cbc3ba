/*
 * Keeps a column of rows of varying height that the user drags, with scrollY giving how far the
 * rows are shifted up. Row positions come from summing each row's height plus rowSpacing.
 * updateScrollBounds recomputes contentHeight and clamps scrollY, and layout, rowsChanged,
 * scrollToRow and drags all go through it. paint draws only the rows that overlap the view.
 * onTouch treats a move of more than 8dp as a drag, and otherwise maps the tap back to a row using
 * the same height sums.
 */
package app.list;

import app.game.view.Screen;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.platform.PlatformHost;
import graphics.Color;
import widget.Component;

/**
 * A list of rows that is dragged up and down. Subclasses give the row count and heights, paint
 * a row at its y, and take taps on a row at (x, y) from the row's top left corner.
 */
public abstract class ScrollList extends Component
{
	public int scrollY;
	public int contentHeight;
	public int rowSpacing;
	public int separatorHeight;
	public int dividerHeight;
	public Color separatorColor = Colors.SEPARATOR;
	public Paint backgroundPaint = PlatformHost.instance.createPaint();
	private Screen returnTo;
	private int pressY = -1;
	private int lastY;
	private boolean dragged;

	public ScrollList(Component parent)
	{
		super(parent);
		setBackground(Colors.DEFAULT);
		backgroundPaint.setColor(Colors.DEFAULT);
	}

	protected abstract int getRowCount();

	protected abstract void paintRow(Graphics g, int row, int y);

	public int getRowHeight()
	{
		return PlatformHost.instance.getMetrics().dp(48);
	}

	public int getRowHeight(int row)
	{
		return getRowHeight();
	}

	public void onRowClick(int row, int x, int y)
	{
	}

	/** Called when the page holding the list closes. */
	public void onClosed()
	{
	}

	public void setReturnModal(Screen returnTo)
	{
		this.returnTo = returnTo;
	}

	public Screen getReturnModal()
	{
		return returnTo;
	}

	/**
	 * Sums the heights of all rows before row, each followed by rowSpacing; with heights 48 and 60
	 * and spacing 4, rowTop(2) is 52 + 64 = 116, so the total for all rows includes spacing after
	 * the last one.
	 */
	private int rowTop(int row)
	{
		int y = 0;
		for (int i = 0; i < row; ++i)
			y += getRowHeight(i) + rowSpacing;
		return y;
	}

	/** Measures the rows and keeps the scroll inside them. */
	public void updateScrollBounds()
	{
		contentHeight = rowTop(getRowCount());
		// The upper bound is contentHeight - height; for content 500 and height 300 scrollY stays
		// in 0..200, and when the content is shorter than the list the bound is negative and
		// Math.max brings scrollY to 0.
		scrollY = Math.max(0, Math.min(scrollY, contentHeight - height));
	}

	protected void layoutRows()
	{
		updateScrollBounds();
	}

	public void rowsChanged()
	{
		updateScrollBounds();
		invalidate();
	}

	public void reload()
	{
		rowsChanged();
	}

	@Override
	public void layout(int w, int h)
	{
		updateScrollBounds();
	}

	public int getVisibleRowCount()
	{
		// Counts with row 0's height for every row; Math.max(1, ...) keeps the division defined
		// when that height plus spacing is zero or less.
		return height / Math.max(1, getRowHeight(0) + rowSpacing);
	}

	public void scrollToRow(int row)
	{
		// A negative row scrolls to the top, and a row too close to the end is pulled back by the
		// clamp in updateScrollBounds.
		scrollY = rowTop(Math.max(0, row));
		updateScrollBounds();
	}

	public void scrollToTop()
	{
		scrollY = 0;
	}

	@Override
	public void paint(Graphics g)
	{
		g.drawRect(left, top, width, height, backgroundPaint);
		Graphics clip = g.create(left, top, width, height);
		Graphics list = clip.create(-left, -top, left + width, top + height);
		// Row 0 starts scrollY pixels above the list's top; with top 100, scrollY 30 and heights
		// 48, row 0 spans 70..118 and is drawn partly hidden.
		int y = top - scrollY;
		for (int row = 0; row < getRowCount() && y < top + height; ++row)
		{
			int h = getRowHeight(row);
			// Rows lying wholly above the top are skipped but still advance y, and the loop
			// condition stops at the first row starting below the bottom.
			if (y + h > top)
			{
				paintRow(list, row, y);
				// The divider covers the last dividerHeight pixels inside each row rather than the
				// spacing after it.
				if (dividerHeight > 0)
					list.fillRect(left, y + h - dividerHeight, width, dividerHeight, separatorColor);
			}
			y += h + rowSpacing;
		}
		list.dispose();
		clip.dispose();
	}

	/** A drag scrolls the list; a tap goes to the row under it. */
	@Override
	public void onTouch(TouchEvent e)
	{
		if (e.isDown())
		{
			// A press outside the list leaves pressY at -1, so the moves and release that follow
			// are ignored.
			pressY = contains(e.getX(), e.getY()) ? e.getY() : -1;
			lastY = e.getY();
			dragged = false;
			return;
		}
		if (pressY < 0)
			return;
		if (!e.isUp())
		{
			// Once the finger has left the press point by more than 8dp the gesture stays a drag
			// until the next press, even if it comes back.
			if (Math.abs(e.getY() - pressY) > PlatformHost.instance.getMetrics().dp(8))
				dragged = true;
			if (dragged)
			{
				// Scrolls by the finger's movement since the last event, so moving the finger up
				// (smaller y) raises scrollY.
				scrollY += lastY - e.getY();
				updateScrollBounds();
			}
			lastY = e.getY();
			return;
		}
		pressY = -1;
		if (dragged || !contains(e.getX(), e.getY()))
			return;
		// y is measured from the top of the first row, so the walk over row heights finds the
		// tapped row; a tap below the last row matches none and does nothing.
		int y = e.getY() - top + scrollY;
		for (int row = 0, at = 0; row < getRowCount(); ++row)
		{
			int h = getRowHeight(row);
			if (y < at + h)
			{
				onRowClick(row, e.getX() - left, y - at);
				return;
			}
			at += h + rowSpacing;
		}
	}
}
