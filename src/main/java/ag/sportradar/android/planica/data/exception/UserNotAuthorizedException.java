package ag.sportradar.android.planica.data.exception;

/**
 * Exception thrown when calling API and the user is not authorized to be doing it.
 */
public final class UserNotAuthorizedException extends Exception {
}
