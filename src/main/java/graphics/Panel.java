package graphics;

import app.graphics.Alignment;
import app.graphics.Paint;

/**
 * A text box with a background colour, drawn over the whole area of the Graphics it is given
 * (Graphics.drawBackground and drawLabel). Its paint settings are the text's.
 */
public class Panel extends Paint
{
	private String text;
	private Color value;
	private Alignment alignY;

	public void setAlign(Alignment align)
	{
		setTextAlign(align);
	}

	public void setAlignY(Alignment alignY)
	{
		this.alignY = alignY;
	}

	public Alignment getAlignY()
	{
		return alignY;
	}

	/** The background colour; null draws no background. */
	public void setValue(Color value)
	{
		this.value = value;
	}

	public Color getValue()
	{
		return value;
	}

	/** Takes the size and style of the given text paint. */
	public void setFont(Paint font)
	{
		setSize(font.getSize());
		setFontStyle(font.getFontStyle());
	}

	public void setTextColor(Color textColor)
	{
		setColor(textColor);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public int getTextWidth()
	{
		return text == null ? 0 : measureWidth(text);
	}
}
