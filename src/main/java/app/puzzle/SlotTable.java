/*
 * A fixed-size table of slots that setSlot fills in place, creating a Slot the first time an index
 * is set. average counts only the slots before the first empty one.
 */
package app.puzzle;

public class SlotTable
{
    private int gameCount;
    private Slot[] slots;
    public static int DEFAULT_SIZE = 20;

    public SlotTable(int size)
    {
        slots = new Slot[size];
    }

    /**
     * Stops at the first null slot, so slots set after a gap are ignored.
     */
    public int average()
    {
        int total = 0;
        int n = 0;
        Slot s;
        while (n < slots.length && (s = slots[n]) != null)
        {
            total += s.count;
            n++;
        }
        // For example, counts 3 and 4 give 3.5, which rounds to 4; an empty table gives 0.
        return n != 0 ? Math.round((float) total / n) : 0;
    }

    public Slot getSlot(int index)
    {
        return slots[index];
    }

    public Slot[] getSlots()
    {
        return slots;
    }

    public int getGameCount()
    {
        return gameCount;
    }

    public void setSlot(int index, int count, int date)
    {
        Slot s = slots[index];
        if (s == null)
        {
            slots[index] = new Slot(count, date);
            return;
        }
        s.update(count, date);
    }

    public void setGameCount(int gameCount)
    {
        this.gameCount = gameCount;
    }
}
