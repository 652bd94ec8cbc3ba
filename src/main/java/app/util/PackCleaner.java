package app.util;

/**
 * Stands where a value was handed on to code that is not kept; it only checks the value is there.
 */
public abstract class PackCleaner {
	public static void check(Object value) {
		value.getClass();
	}
}
