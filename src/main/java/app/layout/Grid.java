package app.layout;

import java.util.ArrayList;

import app.platform.PlatformHost;
import app.ui.Container;
import widget.Component;

/**
 * Lays its children out in a row or a column. Each child has a size and a mode: mode 1 is a
 * weight that shares the room left over, mode 2 is fixed pixels. A negative fixed size takes
 * the child's content height in a column and its content width in a row, else that many tens of dp.
 */
public class Grid extends Container
{
	protected boolean vertical;
	private final ArrayList<int[]> sizes = new ArrayList<>();
	private int[] offsets = new int[0];
	private int margin;
	private int crossMargin;
	private int gap;
	private boolean fullWidth;

	public Grid(Component parent, boolean vertical)
	{
		super(parent);
		this.vertical = vertical;
	}

	public void add(Component child, int size, int mode)
	{
		children.add(child);
		sizes.add(new int[] {size, mode});
	}

	public void setChildSize(Component child, int size, int mode)
	{
		int index = children.indexOf(child);
		if (index >= 0)
			setChildSize(index, size, mode);
	}

	public void setChildSize(int index, int size, int mode)
	{
		sizes.set(index, new int[] {size, mode});
	}

	public void replaceChild(Component old, Component child)
	{
		int index = children.indexOf(old);
		if (index >= 0)
			children.set(index, child);
	}

	public void setVertical(boolean vertical)
	{
		this.vertical = vertical;
	}

	public void setMargin(int margin)
	{
		setMargin(margin, margin);
	}

	/** margin along the grid's axis, crossMargin across it; a centred row has none across. */
	public void setMargin(int margin, int crossMargin)
	{
		this.margin = margin;
		this.crossMargin = crossMargin;
	}

	public void setGap(int gap)
	{
		this.gap = gap;
	}

	/** In a scroll pane the column spans the pane's full width. */
	public void setFullWidth(boolean fullWidth)
	{
		this.fullWidth = fullWidth;
	}

	public Component getParentComponent()
	{
		return parent;
	}

	/** Called when the screen holding this grid is shown; nothing by default. */
	public void onShow()
	{
	}

	public void invalidateLayout()
	{
		if (width > 0 || height > 0)
		{
			layout(width, height);
			onMove(left, top);
		}
	}

	private int fixedSize(Component child, int size, int cross)
	{
		if (size >= 0)
			return size;
		if (vertical)
		{
			child.width = cross;
			int h = child.getContentHeight();
			if (h > 0)
				return h;
		}
		else if (child.getContentWidth() > 0)
			return child.getContentWidth();
		return PlatformHost.instance.getMetrics().dp(-size * 10);
	}

	@Override
	public void layout(int w, int h)
	{
		int n = children.size();
		int cross = (vertical ? w : h) - 2 * crossMargin;
		int room = (vertical ? h : w) - 2 * margin;
		int weights = 0;
		int[] extent = new int[n];
		int shown = 0;
		for (int i = 0; i < n; ++i)
		{
			if (!children.get(i).isVisible())
				continue;
			++shown;
			int[] s = sizes.get(i);
			if (s[1] == 1)
				weights += s[0];
			else
			{
				extent[i] = fixedSize(children.get(i), s[0], cross);
				room -= extent[i];
			}
		}
		room -= gap * Math.max(0, shown - 1);
		int rest = Math.max(0, room);
		offsets = new int[n];
		int at = margin;
		for (int i = 0; i < n; ++i)
		{
			Component child = children.get(i);
			if (!child.isVisible())
				continue;
			int[] s = sizes.get(i);
			if (s[1] == 1)
			{
				extent[i] = weights == 0 ? 0 : rest * s[0] / weights;
				rest -= extent[i];
				weights -= s[0];
			}
			offsets[i] = at;
			at += extent[i] + gap;
			if (vertical)
				child.setSize(cross, extent[i]);
			else
				child.setSize(extent[i], cross);
		}
		onMove(left, top);
	}

	/** The height the children need in a column, or the tallest child in a row. */
	@Override
	public int getContentHeight()
	{
		int sum = 2 * margin;
		for (int i = 0; i < children.size(); ++i)
		{
			Component child = children.get(i);
			if (!child.isVisible())
				continue;
			int[] s = sizes.get(i);
			int h = s[1] == 2 && vertical ? fixedSize(child, s[0], width - 2 * margin) : child.getContentHeight();
			sum = vertical ? sum + h + gap : Math.max(sum, h + 2 * margin);
		}
		return vertical && sum > 2 * margin ? sum - gap : sum;
	}

	/** The width the fixed children need in a row, or the widest child in a column. */
	@Override
	public int getContentWidth()
	{
		int sum = 2 * margin;
		for (int i = 0; i < children.size(); ++i)
		{
			Component child = children.get(i);
			int[] s = sizes.get(i);
			if (!child.isVisible() || !vertical && s[1] == 1)
				continue;
			int w = vertical ? child.getContentWidth() : fixedSize(child, s[0], height - 2 * margin);
			sum = vertical ? Math.max(sum, w + 2 * margin) : sum + w + gap;
		}
		return !vertical && sum > 2 * margin ? sum - gap : sum;
	}

	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);
		for (int i = 0; i < children.size() && i < offsets.length; ++i)
		{
			if (vertical)
				children.get(i).setPosition(x + crossMargin, y + offsets[i]);
			else
				children.get(i).setPosition(x + offsets[i], y + crossMargin);
		}
	}
}
