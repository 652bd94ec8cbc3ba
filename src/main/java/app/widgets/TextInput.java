/*
 * A one-line field whose painting follows its text, cursor and focus. A release inside the field
 * attaches the keyboard and moves the cursor to the end; the keyboard then feeds characters
 * through type, which edits at the cursor. Focus is not stored: the field is focused while the
 * keyboard's target is this field.
 */
package app.widgets;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.keyboard.KeyboardPanel;
import app.platform.Colors;
import app.platform.PlatformHost;
import graphics.Color;
import widget.Component;

/**
 * A one-line text field. Tapping it attaches the keyboard to it; typed characters go in at the
 * cursor, '\b' deletes the one before it. The listener hears every change, with true when the
 * program set the text.
 */
public class TextInput extends Component
{
	private final KeyboardPanel keyboard;
	private final Paint paint = PlatformHost.instance.createPaint();
	private String text = "";
	private String hint;
	private int cursor;
	private int maxLength = Integer.MAX_VALUE;
	private boolean editable = true;
	private TextChangeListener listener;

	public TextInput(Component parent, KeyboardPanel keyboard)
	{
		super(parent);
		this.keyboard = keyboard;
		paint.setVerticalAlign(Alignment.CENTER);
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public void setChangeListener(TextChangeListener listener)
	{
		this.listener = listener;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		// Null becomes empty, so text is never null. The listener hears only a real change, with
		// set true.
		text = text == null ? "" : text;
		boolean changed = !text.equals(this.text);
		this.text = text;
		// The cursor is clamped only from above here: cursor 7 with the new text "abc" becomes 3.
		cursor = Math.min(cursor, text.length());
		if (changed && listener != null)
			listener.onTextChanged(text, true);
	}

	public int getCursor()
	{
		return cursor;
	}

	public void setCursor(int cursor)
	{
		this.cursor = Math.max(0, Math.min(cursor, text.length()));
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public boolean isFocused()
	{
		return keyboard != null && keyboard.getTarget() == this;
	}

	/** Takes one typed character. */
	public void type(char c)
	{
		if (!editable)
			return;
		if (c == '\b')
		{
			// Backspace at the start changes nothing and does not notify.
			if (cursor == 0)
				return;
			text = text.substring(0, cursor - 1) + text.substring(cursor);
			--cursor;
		}
		else
		{
			// A full field, or a control character other than backspace, is dropped without
			// notifying. maxLength limits only typing, not setText.
			if (text.length() >= maxLength || c < ' ')
				return;
			text = text.substring(0, cursor) + c + text.substring(cursor);
			++cursor;
		}
		if (listener != null)
			listener.onTextChanged(text, false);
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (visible && editable && e.isUp() && contains(e.getX(), e.getY()) && keyboard != null)
		{
			keyboard.attach(this);
			cursor = text.length();
		}
	}

	@Override
	public void paint(Graphics g)
	{
		g.fillRect(left, top, width, height, Colors.DEFAULT);
		Paint edge = PlatformHost.instance.createPaint();
		edge.setStyle(PaintStyle.STROKE);
		edge.setStrokeWidth(isFocused() ? 2 : 1);
		edge.setColor(isFocused() ? Colors.accent : Colors.OUTLINE);
		g.drawRect(left, top, width - 1, height - 1, edge);
		// The text size is half the field height, at least 8. With height 40 it is 20, and the
		// text starts 10 in from the left with its centre at top + 20.
		paint.setSize(Math.max(8, height / 2));
		int x = left + height / 4;
		int y = top + height / 2;
		if (text.isEmpty() && hint != null)
		{
			paint.setColor(Colors.SECONDARY_TEXT);
			g.drawString(hint, x, y, paint);
		}
		else
		{
			paint.setColor(Colors.TEXT);
			g.drawString(text, x, y, paint);
		}
		if (isFocused())
		{
			// The caret sits after the measured width of the text before the cursor and spans the
			// middle three fifths of the height.
			int cx = x + paint.measureWidth(text.substring(0, cursor));
			g.fillRect(cx, top + height / 5, 2, height * 3 / 5, new Color(0xff000000));
		}
	}
}
