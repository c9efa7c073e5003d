/*
 * Immutable pairing of a match with its state, one per pager page; MatchPagerAdapter builds a
 * MatchFragment from each instance. Equality and hashing use both fields, so two pages are equal
 * only when the match and the state are both equal.
 */
package ag.sportradar.android.planica.ui.main;

import ag.sportradar.android.planica.data.models.matches.Match;
import ag.sportradar.android.planica.data.models.matches.state.MatchState;

import kotlin.jvm.internal.Intrinsics;

public final class MatchPage {
    private final Match match;
    private final MatchState state;

    public MatchPage(Match match, MatchState state) {
        Intrinsics.checkParameterIsNotNull(match, "match");
        Intrinsics.checkParameterIsNotNull(state, "state");
        this.match = match;
        this.state = state;
    }

    public final Match getMatch() {
        return this.match;
    }

    public final MatchState getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MatchPage) {
                MatchPage matchPage = (MatchPage) obj;
                // areEqual tolerates null on either side.
                if (Intrinsics.areEqual(this.match, matchPage.match) && Intrinsics.areEqual(this.state, matchPage.state)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Match match = this.match;
        int i = 0;
        // The hash is 31 times the match hash plus the state hash, with null counted as 0; for
        // hashes 2 and 5 it is 2*31+5 = 67.
        int hashCode = (match != null ? match.hashCode() : 0) * 31;
        MatchState matchState = this.state;
        if (matchState != null) {
            i = matchState.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "MatchPage(match=" + this.match + ", state=" + this.state + ")";
    }
}
