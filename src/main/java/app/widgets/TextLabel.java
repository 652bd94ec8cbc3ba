/*
 * A single-line label that sizes its font from its own height, can shrink it to fit the width, and
 * draws it at the left, right, centre or bottom. Taps on a visible label go to onClick, which
 * subclasses may override; the default passes a ClickEvent to the listener. The one paint is
 * resized both when measuring and when painting.
 */
package app.widgets;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.platform.PlatformHost;
import graphics.Color;
import graphics.FontStyle;
import widget.ButtonStyle;
import widget.Component;
import widgets.ClickEvent;
import widgets.ClickListener;

/** One line of text, aligned in the label; with a listener it can be tapped. */
public class TextLabel extends Component
{
	protected String text = "";
	protected Paint paint = PlatformHost.instance.createPaint();
	private Alignment align = Alignment.CENTER;
	private double fontScale = 1;
	private double lineScale = 1;
	private boolean autoSize = true;
	private ClickListener listener;

	public TextLabel(Component parent)
	{
		super(parent);
		paint.setColor(Colors.TEXT);
		paint.setVerticalAlign(Alignment.CENTER);
	}

	public TextLabel(Component parent, int textId)
	{
		this(parent);
		setTextId(textId);
	}

	public TextLabel(Component parent, String text, ClickListener listener)
	{
		this(parent);
		setText(text);
		this.listener = listener;
	}

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
	}

	public void setTextId(int textId)
	{
		setText(PlatformHost.instance.getString(textId));
	}

	public String getText()
	{
		return text;
	}

	public void setAlign(Alignment align)
	{
		this.align = align;
	}

	public void setBold(boolean bold)
	{
		paint.setFontStyle(bold ? FontStyle.BOLD : null);
	}

	public void setFontStyle(FontStyle style)
	{
		paint.setFontStyle(style);
	}

	public void setFontScale(double fontScale)
	{
		this.fontScale = fontScale;
	}

	/** The share of the height that one line of text takes. */
	public void setLineScale(double lineScale)
	{
		this.lineScale = lineScale;
	}

	/** Shrinks the text until it fits the width. */
	public void setAutoSize(boolean autoSize)
	{
		this.autoSize = autoSize;
	}

	/** The text's width at its size in a bar-high label, with the padding. */
	@Override
	public int getContentWidth()
	{
		int bar = PlatformHost.instance.getMetrics().getBarHeight();
		// Measures at the bar height rather than the label's own height, so the result does not
		// depend on the current layout. Bar 50 with both scales at 1 gives size 25, plus 10
		// padding on each side.
		paint.setSize((int)(bar * 0.5 * fontScale * lineScale));
		return paint.measureWidth(text) + 2 * (bar / 5);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		if (border == ButtonStyle.EDGED)
		{
			Paint edge = PlatformHost.instance.createPaint();
			edge.setStyle(PaintStyle.STROKE);
			edge.setColor(Colors.OUTLINE);
			g.drawRect(left, top, width - 1, height - 1, edge);
		}
		// The font size is half the height times both scales. Height 40 with fontScale 1.5 gives
		// 30, and the paint never gets a size under 1.
		int size = (int)(height * 0.5 * fontScale * lineScale);
		paint.setSize(Math.max(1, size));
		// Shrinking steps down by one while the text is wider than the label. It stops at 6 even
		// if the text still overflows.
		if (autoSize)
			while (size > 6 && paint.measureWidth(text) > width)
				paint.setSize(--size);
		// Only LEFT and RIGHT set the horizontal alignment; every other value, BOTTOM included,
		// centres the text.
		paint.setTextAlign(align == Alignment.LEFT || align == Alignment.RIGHT ? align : Alignment.CENTER);
		int pad = height / 5;
		int x = align == Alignment.LEFT ? left + pad : align == Alignment.RIGHT ? left + width - pad : left + width / 2;
		// BOTTOM puts the text's vertical centre one font size above the bottom edge. Every other
		// alignment centres it vertically.
		g.drawString(text, x, align == Alignment.BOTTOM ? top + height - size : top + height / 2, paint);
		// A pressed label is darkened by a translucent overlay drawn over the text.
		if (pressed)
			g.fillRect(left, top, width, height, new Color(0x40000000));
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (visible && isClick(e))
			onClick();
	}

	/** Tapped: tells the listener. */
	protected void onClick()
	{
		if (listener != null)
			listener.onClick(new ClickEvent(this));
	}
}
