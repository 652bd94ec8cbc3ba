/*
 * Label whose text is the string given at construction, returned unchanged by getText.
 */
package app.settings;

/**
 * Simple label text.
 */
public class TextLabel extends Label
{
    private String text;

    public TextLabel(String name)
    {
        text = name;
    }

    /**
     * @see app.settings.Label#getText()
     */
    @Override
    public String getText()
    {
        return text;
    }

}
