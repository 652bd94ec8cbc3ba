package app.puzzle;

/**
 * Told when the server has taken a wallet credit.
 */
public interface EcommerceCallback {
}
