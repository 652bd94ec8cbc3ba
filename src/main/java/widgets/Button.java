package widgets;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.Paint;
import app.platform.PlatformHost;
import graphics.Color;
import graphics.FontStyle;
import widget.Component;
import widget.Control;

/** A push button with an image, a text or both. */
public class Button extends Control
{
	/** The image keeps its aspect and fits inside the button. */
	public static final int STYLE_FIT = 1;
	/** The image is stretched over the whole button. */
	public static final int STYLE_FILL = 2;

	protected String text;
	protected String imagePath;
	protected int style = STYLE_FIT;
	protected boolean showImage = true;
	protected boolean textVisible = true;
	protected Color textColor = new Color(0xff000000);
	protected Paint paint = PlatformHost.instance.createPaint();
	private ClickListener clickListener;
	private Image image;
	/** The size the image was last loaded for; a missing image is not asked for again. */
	private int imageWidth;
	private int imageHeight;
	private int minWidth;
	private int minHeight;

	public Button(Component parent)
	{
		super(parent);
		paint.setTextAlign(Alignment.CENTER);
		paint.setVerticalAlign(Alignment.CENTER);
	}

	public Button(Component parent, int labelId)
	{
		this(parent);
		text = PlatformHost.instance.getString(labelId);
	}

	public Button(Component parent, String image)
	{
		this(parent);
		imagePath = image;
	}

	public Button(Component parent, String image, ClickListener listener)
	{
		this(parent, image);
		clickListener = listener;
	}

	public void setOnClick(ClickListener listener)
	{
		clickListener = listener;
	}

	public void setStyle(int style)
	{
		this.style = style;
		imageWidth = 0;
	}

	/** The smallest size a layout gives the button; the last two are unused here. */
	public void setBounds(int minWidth, int minHeight, Integer maxWidth, Integer maxHeight)
	{
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	@Override
	public void setSize(int w, int h)
	{
		super.setSize(Math.max(w, minWidth), Math.max(h, minHeight));
	}

	@Override
	public void setImage(String path)
	{
		imagePath = path;
		imageWidth = 0;
	}

	public void setShowImage(boolean showImage)
	{
		this.showImage = showImage;
	}

	public void setTextVisible(boolean textVisible)
	{
		this.textVisible = textVisible;
	}

	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}

	public String getText()
	{
		return text;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public void setBold(boolean bold)
	{
		paint.setFontStyle(bold ? FontStyle.BOLD : null);
	}

	@Override
	protected void click()
	{
		super.click();
		if (clickListener != null)
			clickListener.onClick(new ClickEvent(this));
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		if (showImage && imagePath != null && width > 0 && height > 0)
		{
			if (imageWidth != width || imageHeight != height)
			{
				imageWidth = width;
				imageHeight = height;
				image = style == STYLE_FILL ? PlatformHost.instance.loadImage(imagePath, width, height)
					: PlatformHost.instance.loadImage(imagePath, -1, height);
				if (image != null && image.getWidth() > width)
					image = PlatformHost.instance.loadImage(imagePath, width, -1);
			}
			if (image != null)
				g.drawImage(image, left + (width - image.getWidth()) / 2, top + (height - image.getHeight()) / 2);
		}
		if (textVisible && text != null)
			paintText(g);
		paintState(g);
	}

	protected void paintText(Graphics g)
	{
		int size = Math.min(height * 2 / 5, PlatformHost.instance.getMetrics().dp(24));
		paint.setSize(size);
		// The text shrinks until it fits the button's width.
		while (size > 8 && paint.measureWidth(text) > width - 4)
			paint.setSize(--size);
		paint.setColor(enabled ? textColor : new Color(0xff909090));
		g.drawString(text, left + width / 2, top + height / 2, paint);
	}

	/** Darkens the button while it is pressed and greys it out while disabled. */
	protected void paintState(Graphics g)
	{
		if (pressed)
			g.fillRect(left, top, width, height, new Color(0x40000000));
		else if (!enabled)
			g.fillRect(left, top, width, height, new Color(0x60ffffff));
	}
}
