package ag.sportradar.android.planica.ui.main;

/**
 * Single-method callback through which a tapped match is delivered by its id.
 */
public interface MatchSelectedListener {
    /**
     * Called when the play button of a match page is tapped.
     * @param matchId id of the match to open
     */
    void onMatchSelected(String matchId);
}
