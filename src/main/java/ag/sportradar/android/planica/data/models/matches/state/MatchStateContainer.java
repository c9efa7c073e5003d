/*
 * Wraps a MatchState that starts with the defaults its constructor sets.
 */
package ag.sportradar.android.planica.data.models.matches.state;

public final class MatchStateContainer {

    private final MatchState state = new MatchState();

    public final MatchState getState() {
        return state;
    }
}
