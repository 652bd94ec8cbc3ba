package app.loadgame;

import app.settings.PairListSetting;

/**
 * What the start screen shows of one game: title and subtitle, the score setting and the grid
 * sizes. This build ships no background or side art for it. The status follows the start screen's set-up: 0 after reset, 1 while it
 * loads and 4 once it is finished.
 */
public class GameInfo
{
	private final String title;
	private final String subtitle;
	private String background;
	private String leftImage;
	private String rightImage;
	private double leftRatio = 1.0;
	private double imageGap;
	private PairListSetting scoreTable;
	private String scoreKey;
	private int[] colCounts;
	private int[] rowCounts;
	private int status;

	public GameInfo(String title, String subtitle)
	{
		this.title = title;
		this.subtitle = subtitle;
	}

	/** The score setting and the preference key it is stored under. */
	public void setScores(PairListSetting scoreTable, String scoreKey)
	{
		this.scoreTable = scoreTable;
		this.scoreKey = scoreKey;
	}

	/** The grid sizes offered, as parallel column and row counts. */
	public void setGridSizes(int[] colCounts, int[] rowCounts)
	{
		this.colCounts = colCounts;
		this.rowCounts = rowCounts;
	}

	public void reset()
	{
		status = 0;
	}

	public void load()
	{
		status = 1;
	}

	public void finish()
	{
		status = 4;
	}

	public int getStatus()
	{
		return status;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public String getBackground()
	{
		return background;
	}

	public String getLeftImage()
	{
		return leftImage;
	}

	public String getRightImage()
	{
		return rightImage;
	}

	public double getLeftRatio()
	{
		return leftRatio;
	}

	public double getImageGap()
	{
		return imageGap;
	}

	public PairListSetting getScoreTable()
	{
		return scoreTable;
	}

	public String getScoreKey()
	{
		return scoreKey;
	}

	public int[] getColCounts()
	{
		return colCounts;
	}

	public int[] getRowCounts()
	{
		return rowCounts;
	}
}
