package app.layout;

import app.ui.ActionHandler;
import app.ui.UiEvent;
import app.widgets.TextLabel;
import widget.Component;
import widgets.Button;

/**
 * A row (or a column) of actions: labels, or icon buttons that call their handlers. A compact
 * bar has no gaps; a filled one stretches its items over the bar, otherwise they keep a square.
 */
public class ToolBar extends Grid
{
	private final Button[] buttons;
	private boolean fill = true;

	public ToolBar(Component parent, TextLabel[] items)
	{
		super(parent, false);
		buttons = new Button[0];
		for (TextLabel item : items)
			add(item, 1, 1);
	}

	public ToolBar(Component parent, int[] labelIds, String[] images, ActionHandler[] handlers)
	{
		super(parent, false);
		buttons = new Button[handlers.length];
		for (int i = 0; i < handlers.length; ++i)
		{
			ActionHandler handler = handlers[i];
			Button button = images != null ? new Button(this, images[i]) : new Button(this, labelIds[i]);
			button.setOnClick((widgets.ClickListener) e -> handler.handle(new UiEvent(e.source)));
			buttons[i] = button;
			add(button, 1, 1);
		}
	}

	public void setCompact(boolean compact)
	{
		setGap(compact ? 0 : 4);
	}

	public void setFill(boolean fill)
	{
		this.fill = fill;
	}

	public void setButtonVisible(int index, boolean visible)
	{
		buttons[index].setVisible(visible);
	}

	public int getVisibleButtonCount()
	{
		int n = 0;
		for (Button b : buttons)
			if (b.isVisible())
				++n;
		return n;
	}

	@Override
	public void layout(int w, int h)
	{
		for (int i = 0; i < children.size(); ++i)
			setChildSize(i, fill ? 1 : vertical ? w : h, fill ? 1 : 2);
		super.layout(w, h);
	}
}
