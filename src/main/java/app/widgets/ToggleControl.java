package app.widgets;

/** A widget that is switched on and off: a toggle button or a check box. */
public interface ToggleControl
{
}
