/*
 * current() always returns null, so callers get no Provider from it.
 */
package app.puzzle;

public abstract class Locator
{
    public static Provider current()
    {
        return null;
    }
}
