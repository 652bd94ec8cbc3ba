/*
 * Turns a packed date into display text once, at construction. Bits 0–7 hold the day, 8–15 the
 * month and 16–23 the year. For example, day 5, month 12, year 24 gives "05/12/24", or "12/05/24"
 * when the platform country is "US".
 */
package app.puzzle;

import app.platform.PlatformHost;

public class DateText
{
    int packed;
    String text;

    public DateText(int packed)
    {
        this.packed = packed;
        int day = packed & 255;
        int month = (packed & 65280) >> 8;
        // The year has only 8 bits, so it ranges over 0–255.
        int year = (packed & 16711680) >> 16;
        formatDate(day, month, year);
    }

    private void appendPadded(StringBuffer buf, int value, boolean slash)
    {
        // Only single-digit values get a leading zero; values of 100 or more print all their
        // digits.
        if (value < 10)
        {
            buf.append('0');
        }
        buf.append(value);
        if (slash)
        {
            buf.append('/');
        }
    }

    private void formatDate(int day, int month, int year)
    {
        String country = PlatformHost.instance.getCountryCode();
        StringBuffer buf = new StringBuffer();
        if (country.equals("US"))
        {
            appendPadded(buf, month, true);
            appendPadded(buf, day, true);
        }
        else
        {
            appendPadded(buf, day, true);
            appendPadded(buf, month, true);
        }
        appendPadded(buf, year, false);
        text = buf.toString();
    }

    public String toString()
    {
        return text;
    }
}
