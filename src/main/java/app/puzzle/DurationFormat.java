/*
 * Formats seconds as minutes:seconds, so 125 gives "2:05". Minutes are not capped, so 3700 gives
 * "61:40". The static builder is cleared and reused on each call.
 */
package app.puzzle;

public abstract class DurationFormat
{
    private static StringBuilder builder = new StringBuilder();

    public static String formatTime(int totalSeconds, boolean padMinutes)
    {
        builder.setLength(0);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;

        if (padMinutes)
        {
            // Pads with a space, not a zero: 125 becomes " 2:05".
            builder.append(minutes < 10 ? " " : "");
        }
        builder.append(minutes).append(seconds < 10 ? ":0" : ":").append(seconds);

        return builder.toString();
    }
}
