package menu;

import java.util.ArrayList;

import app.game.view.MenuScreen;
import app.graphics.Alignment;
import app.platform.PlatformHost;
import app.ui.Container;
import widget.Component;
import widgets.Button;

/** The sidebar of a menu screen: a column of buttons at its top, middle or bottom. */
public class Menu extends Container
{
	private final ArrayList<Integer> weights = new ArrayList<>();
	private Alignment align = Alignment.LEFT;

	public Menu(Component parent)
	{
		super(parent);
	}

	/** The screen's menu button, to be placed in this sidebar. */
	public Component getButton()
	{
		return parent instanceof MenuScreen ? ((MenuScreen) parent).menuButton() : null;
	}

	/** Puts a button at index; weight is its share of the column's height. */
	public void addButton(Button button, int index, int weight)
	{
		index = Math.min(index, children.size());
		children.add(index, button);
		weights.add(index, Math.max(1, weight));
	}

	public int getButtonCount()
	{
		return children.size();
	}

	public void clear()
	{
		children.clear();
		weights.clear();
	}

	public void setAlign(Alignment align)
	{
		this.align = align;
	}

	private int unit(int h)
	{
		int total = 0;
		for (int w : weights)
			total += w;
		return total == 0 ? 0 : Math.min(h / total, PlatformHost.instance.getMetrics().dp(56));
	}

	@Override
	public void layout(int w, int h)
	{
		int unit = unit(h);
		for (int i = 0; i < children.size(); ++i)
			children.get(i).setSize(w, unit * weights.get(i));
	}

	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);
		int used = 0;
		for (Component c : children)
			used += c.height;
		int at = align == Alignment.BOTTOM ? y + height - used : align == Alignment.CENTER ? y + (height - used) / 2 : y;
		for (Component c : children)
		{
			c.setPosition(x, at);
			at += c.height;
		}
	}
}
