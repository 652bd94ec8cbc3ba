package app.widgets;

import app.graphics.Graphics;
import app.platform.Colors;
import widget.Component;

/** A label that is switched on and off by tapping it; on, it is underlined in the accent colour. */
public class ToggleButton extends TextLabel implements ToggleControl
{
	private boolean checked;
	private final ToggleListener listener;

	public ToggleButton(Component parent, int textId, ToggleListener listener)
	{
		super(parent, textId);
		this.listener = listener;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public boolean isChecked()
	{
		return checked;
	}

	@Override
	protected void onClick()
	{
		checked = !checked;
		if (listener != null)
			listener.onToggle(this, checked);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		if (checked)
			g.fillRect(left, top + height - height / 10, width, height / 10, Colors.accent);
	}
}
