/*
 * An immutable pointer event whose action is one of the three constants; MOVE has no test of its
 * own, so a move is neither down nor up.
 */
package app.graphics;

/** A mouse press, drag or release, in window coordinates. */
public class TouchEvent
{
	public static final int DOWN = 0;
	public static final int MOVE = 1;
	public static final int UP = 2;

	private final int action;
	private final int x;
	private final int y;

	public TouchEvent(int action, int x, int y)
	{
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public boolean isDown()
	{
		return action == DOWN;
	}

	public boolean isUp()
	{
		return action == UP;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
