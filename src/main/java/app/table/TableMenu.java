package app.table;

import java.util.ArrayList;

/** The columns of a table (made by Table.addColumn) and the order they are shown in. */
public class TableMenu
{
	final ArrayList<Table.Column> columns = new ArrayList<>();

	public TableMenu(ArrayList columns)
	{
		for (Object c : columns)
			this.columns.add((Table.Column) c);
	}

	/** Shows the columns in the order of these ids; the others follow. */
	public void setOrder(int[] ids)
	{
		ArrayList<Table.Column> ordered = new ArrayList<>();
		for (int id : ids)
			for (Table.Column c : columns)
				if (c.id == id && !ordered.contains(c))
					ordered.add(c);
		for (Table.Column c : columns)
			if (!ordered.contains(c))
				ordered.add(c);
		columns.clear();
		columns.addAll(ordered);
	}
}
