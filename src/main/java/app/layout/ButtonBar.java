package app.layout;

import app.graphics.Alignment;
import app.platform.PlatformHost;
import app.ui.FilterTab;
import widget.Component;
import widgets.Button;
import widgets.ClickListener;

/**
 * A row of buttons or tabs. Expanded (or full width), they share the whole row; otherwise each
 * keeps its text's width and the row is aligned left, centred or right.
 */
public class ButtonBar extends Grid
{
	private Alignment align = Alignment.CENTER;
	private boolean expanded;
	private int shift;

	/** An empty bar for up to count items. */
	public ButtonBar(Component parent, int count)
	{
		super(parent, false);
		children.ensureCapacity(count);
	}

	public ButtonBar(Component parent, FilterTab[] tabs)
	{
		super(parent, false);
		for (FilterTab tab : tabs)
			add(tab, 1, 1);
	}

	public ButtonBar(Component parent, int[] labelIds, ClickListener[] listeners)
	{
		super(parent, false);
		for (int i = 0; i < labelIds.length; ++i)
		{
			Button button = new Button(this, labelIds[i]);
			button.setOnClick(listeners[i]);
			add(button, 1, 1);
		}
	}

	public void setAlignment(Alignment align)
	{
		this.align = align;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	@Override
	public void setFullWidth(boolean fullWidth)
	{
		super.setFullWidth(fullWidth);
		expanded = fullWidth;
	}

	@Override
	public void layout(int w, int h)
	{
		int each = expanded || children.isEmpty() ? 0 : Math.min(w / children.size(), PlatformHost.instance.getMetrics().dp(120));
		for (int i = 0; i < children.size(); ++i)
			setChildSize(i, expanded ? 1 : each, expanded ? 1 : 2);
		int room = w - each * children.size();
		shift = expanded || align == Alignment.LEFT ? 0 : align == Alignment.RIGHT ? room : room / 2;
		super.layout(w, h);
	}

	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);
		if (shift != 0)
			for (Component child : children)
				child.setPosition(child.left + shift, child.top);
	}
}
