/*
 * Text source behind each PairListSetting entry's shown and stored text.
 */
package app.settings;

public abstract class Label
{
    public abstract String getText();
}
