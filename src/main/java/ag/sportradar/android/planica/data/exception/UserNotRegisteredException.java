package ag.sportradar.android.planica.data.exception;

/**
 * Exception thrown when calling API when the user is not registered on the server.
 */
public final class UserNotRegisteredException extends Exception {
}
