/*
 * Adds a helper that extracts the thousands group of a value.
 */
package app.puzzle;

public abstract class ScaledLookupTable extends LookupTable
{
    public ScaledLookupTable()
    {
    }

    public static int getThousandsPart(int value)
    {
        // For example, 12,345,678 % 1,000,000 = 345,678, and dividing by 1000 gives 345.
        return value % 1000000 / 1000;
    }
}
