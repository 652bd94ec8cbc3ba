package app.keyboard;

import java.util.ArrayList;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.platform.PlatformHost;
import graphics.Color;
import widget.Component;

/**
 * The on-screen keys: the letters given, in keyboard order or A to Z, then the blank key and
 * the delete key, in rows of ten. A tapped key types into the keyboard's input.
 */
public class AnswerField extends Component
{
	private static final int PER_ROW = 10;

	private final Paint paint = PlatformHost.instance.createPaint();
	private ArrayList keys = new ArrayList();
	private String order;
	private char blank = '?';
	private KeyboardPanel keyboard;

	public AnswerField(Component parent)
	{
		super(parent);
		paint.setTextAlign(Alignment.CENTER);
		paint.setVerticalAlign(Alignment.CENTER);
		paint.setColor(Colors.TEXT);
	}

	public void setKeys(ArrayList keys)
	{
		this.keys = keys;
	}

	/** The letter order of a keyboard layout (SortOrders); null sorts A to Z. */
	public void setSortOrder(String order)
	{
		this.order = order;
	}

	public void setKeyboard(KeyboardPanel keyboard)
	{
		this.keyboard = keyboard;
	}

	public void setBlankChar(char blank)
	{
		this.blank = blank;
	}

	/** The characters of the keys, as laid out. */
	private char[] layoutKeys()
	{
		ArrayList<Character> sorted = new ArrayList<>();
		for (Object k : keys)
			sorted.add((Character) k);
		sorted.sort((a, b) -> {
			int ia = order == null ? -1 : order.indexOf(Character.toUpperCase(a));
			int ib = order == null ? -1 : order.indexOf(Character.toUpperCase(b));
			if (ia >= 0 && ib >= 0)
				return ia - ib;
			return ia >= 0 ? -1 : ib >= 0 ? 1 : Character.compare(a, b);
		});
		char[] out = new char[sorted.size() + 2];
		for (int i = 0; i < sorted.size(); ++i)
			out[i] = sorted.get(i);
		out[sorted.size()] = blank;
		out[sorted.size() + 1] = '\b';
		return out;
	}

	private int rows(int count)
	{
		return (count + PER_ROW - 1) / PER_ROW;
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		char[] k = layoutKeys();
		int kw = width / PER_ROW;
		int kh = height / Math.max(1, rows(k.length));
		paint.setSize(Math.max(8, kh / 2));
		for (int i = 0; i < k.length; ++i)
		{
			int x = left + i % PER_ROW * kw;
			int y = top + i / PER_ROW * kh;
			g.fillRect(x + 1, y + 1, kw - 2, kh - 2, new Color(0xffffffff));
			g.drawString(k[i] == '\b' ? "<" : String.valueOf(k[i]), x + kw / 2, y + kh / 2, paint);
		}
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (!e.isUp() || !contains(e.getX(), e.getY()) || keyboard == null)
			return;
		char[] k = layoutKeys();
		int kw = Math.max(1, width / PER_ROW);
		int kh = Math.max(1, height / Math.max(1, rows(k.length)));
		int i = (e.getY() - top) / kh * PER_ROW + (e.getX() - left) / kw;
		if ((e.getX() - left) / kw < PER_ROW && i < k.length)
			keyboard.type(k[i]);
	}
}
