/*
 * Sound settings; both music and effects start switched on.
 */
package app.puzzle;

public class Flags
{
    public boolean musicOn;
    public boolean sfxOn;

    public Flags()
    {
        musicOn = true;
        sfxOn = true;
    }
}
