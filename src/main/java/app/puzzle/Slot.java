/*
 * A count paired with its date text; update replaces both, building a fresh DateText from the
 * packed date.
 */
package app.puzzle;

public class Slot
{
    public int count;
    public DateText stamp;

    public Slot(int count, int packedDate)
    {
        this.count = count;
        stamp = new DateText(packedDate);
    }

    public void update(int count, int packedDate)
    {
        this.count = count;
        stamp = new DateText(packedDate);
    }
}
