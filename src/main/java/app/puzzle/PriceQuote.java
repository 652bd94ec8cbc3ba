/*
 * A price with a validity flag; the fields default to false and 0.0.
 */
package app.puzzle;

public class PriceQuote
{
    public boolean valid;
    public double price;
}
