/*
 * Lays out children along one axis of a Grid and checks their bounds. In these tests a second
 * argument of 2 keeps a child's size in pixels, and 1 makes it a weight that shares what is left
 * after margins and gaps. A hidden child takes no room.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import widget.Component;

class GridTest
{
	@Test
	void fixedChildrenKeepTheirPixelsAndWeightsShareTheRest()
	{
		// true stacks the children top to bottom, and false places them left to right.
		Grid column = new Grid(null, true);
		column.setMargin(10);
		column.setGap(5);
		Component a = new Component(column), b = new Component(column), c = new Component(column), d = new Component(column);
		column.add(a, 100, 2);
		column.add(b, 1, 1);
		column.add(c, 3, 1);
		column.add(d, 50, 2);
		column.setSize(200, 600);
		column.setPosition(0, 20);

		// 580 inside the margins, less 150 fixed and 3 gaps of 5, leaves 415: 103 and 312.
		int[][] expected = {{30, 100}, {135, 103}, {243, 312}, {560, 50}};
		// Tops run 20 + 10 = 30, then 30 + 100 + 5 = 135, 135 + 103 + 5 = 243 and 243 + 312 + 5 =
		// 560. b gets 415 / 4 rounded down, and c takes the remaining 312, not 311.
		Component[] children = {a, b, c, d};
		for (int i = 0; i < 4; ++i)
		{
			assertEquals(expected[i][0], children[i].top, "top of child " + i);
			assertEquals(expected[i][1], children[i].height, "height of child " + i);
			// Across the column every child spans the width inside the margins: 10 to 10 + 180.
			assertEquals(10, children[i].left);
			assertEquals(180, children[i].width);
		}
	}

	@Test
	void aHiddenChildTakesNoRoomInARow()
	{
		Grid row = new Grid(null, false);
		Component p = new Component(row), q = new Component(row), r = new Component(row);
		row.add(p, 1, 1);
		row.add(q, 40, 2);
		row.add(r, 1, 1);
		q.setVisible(false);
		row.setSize(300, 50);
		row.setPosition(0, 0);
		// With q hidden, p and r split 300 by equal weights into 150 each, and r fills the full
		// height of 50 since no margin is set.
		assertEquals(150, p.width);
		assertEquals(150, r.left);
		assertEquals(50, r.height);

		row.setChildSize(r, 60, 2);
		row.invalidateLayout();
		// Once r is fixed at 60 pixels, p alone takes the remaining 240.
		assertEquals(240, p.width);
		assertEquals(240, r.left);
	}
}
