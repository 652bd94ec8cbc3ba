package app.ui;

import java.util.ArrayList;

import app.graphics.Graphics;
import app.graphics.TouchEvent;
import widget.Component;

/** A widget that holds other widgets, paints them over itself and passes touches on. */
public class Container extends Component
{
	protected ArrayList<Component> children = new ArrayList<>();

	public Container(Component parent)
	{
		super(parent);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		for (int i = 0; i < children.size(); ++i)
		{
			Component child = children.get(i);
			if (child.isVisible())
				child.paint(g);
		}
	}

	/** A press goes to the children under it; moves and releases go to every visible child. */
	@Override
	public void onTouch(TouchEvent e)
	{
		for (int i = children.size() - 1; i >= 0 && i < children.size(); --i)
		{
			Component child = children.get(i);
			if (child.isVisible() && (!e.isDown() || child.contains(e.getX(), e.getY())))
				child.onTouch(e);
		}
	}
}
