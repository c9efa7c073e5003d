package ag.sportradar.android.planica.data.exception;

/**
 * Exception thrown when the server reports that a group was not found.
 */
public final class GroupNotFoundException extends Exception {
}
