package app.settings;

import app.graphics.Image;

/**
 * Base class for setttings providers. All value settings providers
 * must return a list of item texts for the list and the value text
 * which can usually be obtained by being given the preferences key.
 */
public abstract class BaseSetting implements SettingsProvider
{
    /**
     * getListener returns this listener. SettingsValue.setValue calls it after storing a value and
     * refreshes the view only when it is non-null.
     */
    private ChangeListener listener;

    private ChangeListener secondaryListener;

    /**
     * minValue, maxValue, step and scale describe sequences, as their setters state. The defaults
     * are 1, 1, 1.0 and 1.0.
     */
    protected int minValue = 1;

    protected int maxValue = 1;

    /**
     * Both visible and collapsed start false.
     */
    private boolean visible;

    private boolean collapsed;

    protected double step = 1.0;

    protected double scale = 1.0;

    /**
     * Returns the list item at the given index.
     * @param index the index in the array of values, starting at 0
     * @return the value at this position
     */
    public abstract String getItemText(int index);

    /**
     * Returns an image to use at the given index. By default this returns null.
     * See hasIcons as well.
     *
     * @param index the index of the icon entry, starting counting from 0
     * @param width the returned image must have this width
     * @param height the returned image must have this height
     * @return the image to use for the list item, or null if none is set
     */
    public Image createImage(int index, int width, int height)
    {
        // Subclasses that return true from hasIcons override this method too, as PairListSetting
        // and MultiChoiceSetting do.
        return null;
    }

    /**
     * Returns the value text of the element with the given preference key.
     * @param key the preference key
     * @return the element's value, suitable for displaying in the list
     */
    public abstract String getValueText(String key);

    /**
     * Returns the value preference for the given list item key.
     * @param key the key of the preference entry
     * @return the index of the current item
     */
    public abstract int getValueIndex(String key);

    /**
     * Returns the number of elements in the list.
     * @return the number of elements in the list
     */
    public abstract int getItemCount();

    /**
     * Returns the label of the stored selection for the given key.
     * @param key the preference key
     * @return the name of the preference entry's value
     */
    public abstract String getSelectedLabel(String key);

    /**
     * Sets the list value. The key here identifies the current focused list element.
     * @param key the preference key
     * @param index the 0-based index of the list value
     */
    public abstract void setValueIndex(String key, int index);

    /**
     * @see app.settings.SettingsProvider#getListener()
     */
    @Override
    public ChangeListener getListener()
    {
        // Index conventions differ between subclasses. ListSetting reserves 0 for "not set",
        // PairListSetting returns -1 when nothing matches, and MultiChoiceSetting always returns
        // 0.
        return listener;
    }

    /**
     * Returns the scale.
     * @return the scale
     */
    public double getScale()
    {
        return scale;
    }

    /**
     * @return the maxValue
     */
    public int getMaxValue()
    {
        return maxValue;
    }

    /**
     * @return the minValue
     */
    public int getMinValue()
    {
        return minValue;
    }

    /**
     * Returns the secondary listener.
     * @return the secondary listener
     */
    public ChangeListener getSecondaryListener()
    {
        return secondaryListener;
    }

    /**
     * @return the step
     */
    public double getStep()
    {
        return step;
    }

    /**
     * By default returns false so that no icons are shown.
     * @return whether the list should create images for every item
     */
    public boolean hasIcons()
    {
        return false;
    }

    public boolean isCollapsed () {
        return collapsed;
    }

    /**
     * Checks whether the settings list is visible.
     *
     * @return true if the setting list is currently visible
     */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Sets the scale.
     * @param scale the scale to set
     */
    public void setScale(double scale)
    {
        this.scale = scale;
    }

    /**
     * Defines the maximum number to show in sequences.
     * @param valueMax the maxValue to set
     */
    public void setMaxValue(int valueMax)
    {
        maxValue = valueMax;
    }

    /**
     * Defines the starting value for sequences.
     * @param minimumValue the minValue to set
     */
    public void setMinValue(int minimumValue)
    {
        minValue = minimumValue;
    }

    /**
     * Defines the step size to go from minimum to maximum value.
     * @param valueStep the step to set
     */
    public void setStep(double valueStep)
    {
        step = valueStep;
    }

    /**
     * Sets the listener which should receive events when the user selects
     * a value.
     * @param l the listener to set
     */
    public void setListener(ChangeListener l)
    {
        listener = l;
    }

    /**
     * Sets the (new) visibility setting.
     * @param settingsVisible the visible to set
     */
    public void setVisible(boolean settingsVisible)
    {
        visible = settingsVisible;
    }
}
