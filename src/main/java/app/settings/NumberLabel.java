package app.settings;

/**
 * Simple label text using a single integer number.
 */
public class NumberLabel extends Label
{
    private int number;

    public NumberLabel(int value)
    {
        number = value;
    }

    /**
     * @see app.settings.Label#getText()
     */
    @Override
    public String getText()
    {
        // Plain decimal text; for example, 1024 gives "1024" with no grouping.
        return Integer.toString(number);
    }

}
