package ag.sportradar.android.planica.data.models.matches.state;

/**
 * Additional data depending on the current event state
 *
 * @property start_list Start list
 */
public final class MatchStateExtra {
    private final String start_list;

    /**
     * It starts empty, so getStart_list never returns null on a new instance.
     */
    public MatchStateExtra() {
        start_list = "";
    }

    public final String getStart_list() {
        return start_list;
    }
}
