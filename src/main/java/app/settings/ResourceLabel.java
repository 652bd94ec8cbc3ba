package app.settings;

import app.platform.PlatformHost;

/**
 * Simple label text using a resource identifier.
 */
public class ResourceLabel extends Label
{
    private int resId;

    public ResourceLabel(int id)
    {
        resId = id;
    }

    /**
     * @see app.settings.Label#getText()
     */
    @Override
    public String getText()
    {
        // Looked up on every call, so the text follows the platform's current strings.
        return PlatformHost.instance.getString(resId);
    }

    /**
     * @return the resId
     */
    public int getResId()
    {
        return resId;
    }

}
