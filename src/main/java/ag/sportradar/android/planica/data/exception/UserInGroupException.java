package ag.sportradar.android.planica.data.exception;

/**
 * Exception thrown when the user already belongs to the group.
 */
public final class UserInGroupException extends Exception {
}
