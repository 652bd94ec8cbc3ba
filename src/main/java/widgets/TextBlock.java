/*
 * Draws text split into lines at newlines, and also at spaces when wrapping with a positive width,
 * so each line fits. The lines are rebuilt on every paint and on every height query. A scrollable
 * block moves its text by an offset kept between 0 and the content height minus its own height. A
 * press released inside a clickable block with a listener reports a click.
 */
package widgets;

import java.util.ArrayList;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.platform.PlatformHost;
import widget.Component;

/** Text over several lines, wrapped at the widget's width; it may be tapped. */
public class TextBlock extends Component
{
	protected String text = "";
	protected Paint paint = PlatformHost.instance.createPaint();
	private boolean wrap = true;
	private boolean clickable;
	private boolean centered;
	private boolean scrollable;
	private int scrollY;
	private int pressY = -1;
	private ClickListener listener;

	public TextBlock(Component parent)
	{
		super(parent);
		paint.setColor(Colors.TEXT);
		paint.setSize(PlatformHost.instance.getMetrics().dp(16));
	}

	public void setText(String text)
	{
		// Removes everything between angle brackets, so tags never show, and scrolls back to the
		// top.
		this.text = text == null ? "" : text.replaceAll("<[^>]*>", "");
		scrollY = 0;
	}

	public void setWrap(boolean wrap)
	{
		this.wrap = wrap;
	}

	public void setClickable(boolean clickable)
	{
		this.clickable = clickable;
	}

	public void setCentered(boolean centered)
	{
		this.centered = centered;
	}

	/** A scrollable block is dragged to show text below its height. */
	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	public void setOnClick(ClickListener listener)
	{
		this.listener = listener;
		clickable = true;
	}

	private int lineHeight()
	{
		return paint.getSize() * 5 / 4;
	}

	/** The lines of the text, broken at spaces to fit the width when wrapping. */
	private ArrayList<String> lines()
	{
		ArrayList<String> lines = new ArrayList<>();
		// The limit -1 keeps trailing empty strings, so a text ending in a newline still gets its
		// blank last line.
		for (String para : text.split("\n", -1))
		{
			if (!wrap || width <= 0)
			{
				lines.add(para);
				continue;
			}
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" "))
			{
				String next = line.length() == 0 ? word : line + " " + word;
				// A word wider than the whole width is never split. It lands on a line of its own,
				// because an empty line always accepts the next word.
				if (line.length() > 0 && paint.measureWidth(next) > width)
				{
					lines.add(line.toString());
					line = new StringBuilder(word);
				}
				else
					line = new StringBuilder(next);
			}
			lines.add(line.toString());
		}
		return lines;
	}

	@Override
	public int getContentHeight()
	{
		return lines().size() * lineHeight();
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		paint.setTextAlign(centered ? Alignment.CENTER : Alignment.LEFT);
		int x = centered ? left + width / 2 : left;
		// The first baseline sits one text size below the scrolled top. Lines lying wholly outside
		// the widget are skipped.
		int y = top - scrollY + paint.getSize();
		for (String line : lines())
		{
			if (y > top && y - paint.getSize() < top + height)
				g.drawString(line, x, y, paint);
			y += lineHeight();
		}
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (e.isDown())
			pressY = contains(e.getX(), e.getY()) ? e.getY() : -1;
		else if (pressY >= 0 && scrollable && !e.isUp())
		{
			// Dragging upward raises the offset by the distance moved. When the content is shorter
			// than the widget, the upper bound is negative and max holds the offset at 0.
			scrollY = Math.max(0, Math.min(getContentHeight() - height, scrollY + pressY - e.getY()));
			pressY = e.getY();
		}
		else if (e.isUp() && pressY >= 0)
		{
			pressY = -1;
			if (clickable && listener != null && contains(e.getX(), e.getY()))
				listener.onClick(new ClickEvent(this));
		}
	}
}
