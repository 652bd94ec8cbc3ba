package widget;

import app.graphics.TouchEvent;

/** A widget that is pressed and released to click it. */
public class Control extends Component
{
	protected ClickListener listener;
	protected boolean enabled = true;

	public Control(Component parent)
	{
		super(parent);
	}

	public void setOnClick(ClickListener listener)
	{
		this.listener = listener;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/** A press inside and a release inside make a click. */
	@Override
	public void onTouch(TouchEvent e)
	{
		if (!visible || !enabled)
			return;
		if (isClick(e))
			click();
		else if (!contains(e.getX(), e.getY()))
			pressed = false;
		invalidate();
	}

	protected void click()
	{
		if (listener != null)
			listener.onClick(this);
	}
}
