package app.loadgame;

import app.game.view.BaseGameView;
import store.Result;
import widget.Component;

/** The header slot that holds the outcome of the last store request. */
public class ItemList extends Component
{
	private int itemHeight;
	private Result result;

	public ItemList(BaseGameView view)
	{
		super(view);
	}

	/** The height of one tappable item. */
	public void setItemHeight(int itemHeight)
	{
		this.itemHeight = itemHeight;
	}

	public void setResult(Result result)
	{
		this.result = result;
		setVisible(result != null);
	}

	@Override
	public int getContentHeight()
	{
		return result != null ? itemHeight : 0;
	}
}
