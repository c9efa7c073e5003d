package ag.sportradar.android.planica.data.exception;

/**
 * Exception thrown when the server reports an invalid user.
 */
public final class UserInvalidException extends Exception {
}
