/*
 * Draws one SlotTable from ItemBank, chosen by the selection index: a header with the table number
 * and game count, then a line for each filled slot. The index lives only in this view and changes
 * through setSelection or a touch.
 */
package app.loadgame;

import app.game.view.TitledPage;
import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.puzzle.ItemBank;
import app.puzzle.Slot;
import app.puzzle.SlotTable;
import widget.Component;

/**
 * The high-score tables: one table at a time, each line a rank, a score and its date. A tap on
 * the view shows the next table.
 */
public class ScoresView extends Component
{
	private final Paint text;
	private int selection;

	public ScoresView(TitledPage page, int selection)
	{
		super(page);
		this.selection = selection;
		text = PlatformHost.instance.createPaint();
		text.setColor(Colors.TEXT);
		text.setTextAlign(Alignment.LEFT);
	}

	public void setSelection(int selection)
	{
		this.selection = selection;
		invalidate();
	}

	@Override
	public int getContentHeight()
	{
		// Room for the header, DEFAULT_SIZE slot lines and one spare line; if DEFAULT_SIZE were
		// 10, that is 12 lines of dp(24) each.
		return lineHeight() * (SlotTable.DEFAULT_SIZE + 2);
	}

	private int lineHeight()
	{
		return PlatformHost.instance.getMetrics().dp(24);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		SlotTable table = ItemBank.getInstance().getSlot(selection);
		int line = lineHeight();
		int x = left + line / 2;
		int y = top + line;
		// Text is two thirds of the line height, e.g. a 24 px line gives 16 px text.
		text.setSize(line * 2 / 3);
		g.drawString("#" + (selection + 1) + "  (" + table.getGameCount() + ")", x, y, text);
		Slot[] slots = table.getSlots();

		// Stops at the first null slot, so only the filled run at the start of the array is drawn.
		for (int i = 0; i < slots.length && slots[i] != null; ++i)
		{
			y += line;
			g.drawString((i + 1) + ".  " + slots[i].count + "   " + slots[i].stamp, x, y, text);
		}
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		// Acts on release only; the modulo wraps the last table back to index 0, e.g. 2 of 3
		// tables goes to 0.
		if (e.isUp())
			setSelection((selection + 1) % ItemBank.getInstance().getSlots().length);
	}
}
