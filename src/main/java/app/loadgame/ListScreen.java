package app.loadgame;

import java.util.ArrayList;

import app.game.view.BaseGameView;
import app.game.view.TitledPage;
import app.layout.Grid;
import app.platform.PlatformHost;
import app.puzzle.QuizCard;
import app.puzzle.QuizPack;
import cards.PackEntry;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;

/**
 * The packs of a course as a list, one button per pack. Tapping a pack opens its games through
 * the game view. The list is rebuilt each time the page is shown, since the pack may load later.
 */
public class ListScreen extends TitledPage
{
	protected final BaseGameView view;
	private final String packId;
	private final int columns;
	private Grid rows;

	public ListScreen(BaseGameView view, String packId)
	{
		this(view, packId, 1);
	}

	protected ListScreen(BaseGameView view, String packId, int columns)
	{
		super("Packs", view);
		this.view = view;
		this.packId = packId;
		this.columns = columns;
		setupHeader();
		setTitle(app.platform.Strings.PACKS);
		buildRows();
	}

	private void buildRows()
	{
		rows = new Grid(this, true);
		ArrayList items = QuizPack.getPack(packId).getItems();
		int rowHeight = PlatformHost.instance.getMetrics().dp(48);
		Grid row = null;

		for (int i = 0; items != null && i < items.size(); ++i)
		{
			if (i % columns == 0)
			{
				row = new Grid(rows, false);
				rows.add(row, rowHeight, 2);
			}
			PackEntry entry = (PackEntry) items.get(i);
			Button button = new Button(row);
			button.setText(((QuizCard) entry).getSlotText());
			button.setOnClick(new PackClick(entry));
			row.add(button, 1, 1);
		}
		setContent(rows);
	}

	@Override
	public void onActivate()
	{
		buildRows();
		super.onActivate();
	}

	private class PackClick implements ClickListener
	{
		private final PackEntry entry;

		PackClick(PackEntry entry)
		{
			this.entry = entry;
		}

		@Override
		public void onClick(ClickEvent event)
		{
			view.resumeFromCell(entry, ListScreen.this);
		}
	}
}
