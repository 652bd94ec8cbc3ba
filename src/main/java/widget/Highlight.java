package widget;

/** A highlighted area beside the play button. */
public class Highlight extends Component
{
	public Highlight(Component parent)
	{
		super(parent);
	}
}
