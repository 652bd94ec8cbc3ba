package store;

/**
 * The outcome of a store request, shown by the shop.
 */
public class Result {
}
