package app.puzzle;

import cards.PackEntry;
import app.language.CountryUtils;

public abstract class LookupTable extends PackEntry
{
    protected transient int selected;
    protected int level;
    protected LanguageSlot[] entries;

    public LookupTable()
    {
    }

    /**
     * Returns false only when entries is null; an unmatched key is checked against the first
     * entry.
     */
    @Override
    public boolean isSolved(String key, int slot, int rawLevel, int target)
    {
        int index = indexOfKey(key, slot);
        if (index < 0)
        {
            return false;
        }
        LanguageSlot entry = entries[index];
        return entry.isSolved(convertLevel(rawLevel), target);
    }

    /** Locked: neither free nor owned, nor on the device. */
    @Override
    public boolean isLocked(int index)
    {
        return !isBundled() && !isSolved() && !downloaded;
    }

    /**
     * Matches on language hash only; slot is unused. Unmatched languages fall back to the first
     * entry, so an empty non-null array throws.
     */
    public LanguageSlot findEntry(String language, int slot)
    {
        if (entries == null)
        {
            return null;
        }

        int hash = CountryUtils.hashOf(language);
        for (int i = 0; i < entries.length; i++)
        {
            LanguageSlot entry = entries[i];
            if (entry.keyHash == hash)
            {
                return entry;
            }
        }
        return entries[0];
    }

    /**
     * -1 only when entries is null. An unmatched language returns 0, which cannot be told apart
     * from matching the first entry.
     */
    public int indexOfKey(String language, int slot)
    {
        if (entries == null)
        {
            return -1;
        }

        int hash = CountryUtils.hashOf(language);
        for (int i = 0; i < entries.length; i++)
        {
            if (entries[i].keyHash == hash)
            {
                return i;
            }
        }
        return 0;
    }

    public int getValue(String language, int slot)
    {
        int index = indexOfKey(language, slot);
        if (index < 0)
        {
            return 0;
        }
        return entries[index].current;
    }

    public void setSelected(int value)
    {
        selected = value;
    }
}
