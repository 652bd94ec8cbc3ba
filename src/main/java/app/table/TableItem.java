package app.table;

import java.util.HashMap;

/** A row of a table: a text for each column id, and the key it sorts by. */
public class TableItem
{
	final HashMap<Integer, String> texts = new HashMap<>();
	final HashMap<Integer, Comparable> keys = new HashMap<>();
	boolean checked;

	public TableItem(Table table)
	{
	}

	public void setText(int columnId, String text)
	{
		setSortableText(columnId, text, text);
	}

	public void setSortableText(int columnId, String text, String sortKey)
	{
		texts.put(columnId, text);
		keys.put(columnId, sortKey);
	}

	public void setSortableText(int columnId, String text, int sortKey)
	{
		texts.put(columnId, text);
		keys.put(columnId, sortKey);
	}
}
