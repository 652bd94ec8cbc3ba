package app.dialog;

import app.game.view.App;
import app.game.view.BaseGameView;
import app.layout.Grid;
import app.platform.Colors;
import app.platform.PlatformHost;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;
import widgets.TextBlock;

/**
 * A dialog shown over the game view: an optional title, header, image and message, a row or a
 * column of buttons and an optional checkbox. A button dismisses the dialog and reports its index
 * to the listener.
 */
public class MenuDialog extends Grid
{
	/** Told the index of the button that closed the dialog. */
	public interface Listener
	{
		void onButton(int index);
	}

	private final Listener listener;
	private final TextBlock titleText;
	private final TextBlock messageText;
	private final Button image;
	private final Grid buttonPanel;
	private final Button[] buttons;
	private final Button checkbox;
	private String checkboxLabel;
	private boolean checked;
	private boolean cancelable;

	/**
	 * @param vertical true stacks the buttons in a column (menus), false puts them in a row.
	 * @param hasTitle true keeps a title line above the message.
	 */
	public MenuDialog(BaseGameView host, int buttonCount, boolean vertical, boolean hasTitle, Listener listener)
	{
		super(host, true);
		this.listener = listener;
		setBackground(Colors.PANEL);
		setMargin(PlatformHost.instance.getMetrics().dp(8));
		setGap(PlatformHost.instance.getMetrics().dp(4));

		titleText = new TextBlock(this);
		titleText.setCentered(true);
		titleText.setVisible(hasTitle);
		add(titleText, -4, 2);

		image = new Button(this);
		image.setVisible(false);
		add(image, -8, 2);

		messageText = new TextBlock(this);
		messageText.setWrap(true);
		messageText.setCentered(true);
		messageText.setVisible(false);
		add(messageText, -1, 2);

		buttonPanel = new Grid(this, vertical);
		buttonPanel.setGap(PlatformHost.instance.getMetrics().dp(4));
		buttons = new Button[buttonCount];
		for (int i = 0; i < buttonCount; ++i)
		{
			buttons[i] = new Button(buttonPanel);
			buttons[i].setBackground(Colors.DEFAULT);
			buttons[i].setOnClick(new ButtonClick(i));
			// A button shows once it has a label.
			buttons[i].setVisible(false);
			buttonPanel.add(buttons[i], vertical ? -5 : 1, vertical ? 2 : 1);
		}
		add(buttonPanel, vertical ? -1 : -5, 2);

		checkbox = new Button(this);
		checkbox.setVisible(false);
		checkbox.setOnClick(new ClickListener()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				checked = !checked;
				checkbox.setText((checked ? "[x] " : "[ ] ") + checkboxLabel);
			}
		});
		add(checkbox, -4, 2);
	}

	/** Whether BACK may close the dialog without a choice. */
	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	public void setTitle(int stringId)
	{
		titleText.setText(PlatformHost.instance.getString(stringId));
		titleText.setVisible(true);
	}

	/** The header is the title line of a dialog built without one. */
	public void setHeader(int stringId)
	{
		setTitle(stringId);
	}

	public void setMessage(String message)
	{
		messageText.setText(message);
		messageText.setVisible(true);
	}

	@Override
	public void setImage(String path)
	{
		image.setImage(path);
		image.setVisible(true);
	}

	public void setButton(int index, int stringId)
	{
		setButtonText(index, PlatformHost.instance.getString(stringId));
	}

	public void setButtonText(int index, String text)
	{
		buttons[index].setText(text);
		buttons[index].setVisible(true);
	}

	public void setButtonVisible(int index, boolean visible)
	{
		buttons[index].setVisible(visible);
	}

	public void setCheckbox(int stringId)
	{
		checkboxLabel = PlatformHost.instance.getString(stringId);
		checked = false;
		checkbox.setText("[ ] " + checkboxLabel);
		checkbox.setVisible(true);
	}

	public boolean isChecked()
	{
		return checked;
	}

	private class ButtonClick implements ClickListener
	{
		private final int index;

		ButtonClick(int index)
		{
			this.index = index;
		}

		@Override
		public void onClick(ClickEvent event)
		{
			App.screens.dismissDialog(MenuDialog.this);
			listener.onButton(index);
		}
	}
}
