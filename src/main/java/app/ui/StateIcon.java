package app.ui;

/** The icon the status panel shows for an account state (the values are in StateIcons). */
public class StateIcon
{
	public final String imagePath;

	public StateIcon(String imagePath)
	{
		this.imagePath = imagePath;
	}
}
