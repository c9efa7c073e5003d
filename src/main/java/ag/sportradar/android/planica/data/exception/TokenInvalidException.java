package ag.sportradar.android.planica.data.exception;

/**
 * Exception thrown when the server reports an invalid token.
 */
public final class TokenInvalidException extends Exception {
}
