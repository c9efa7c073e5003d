/*
 * An immutable pair of a match state and a scouting state that is compared by value, so two
 * changes carrying equal states are equal and hash alike. Either field may be null; equals,
 * hashCode and toString all handle null.
 */
package ag.sportradar.android.planica.ui.match.selection;

import ag.sportradar.android.planica.data.models.matches.state.MatchStateEnum;
import ag.sportradar.android.planica.data.models.prediction.ScoutingState;

import kotlin.jvm.internal.Intrinsics;

public final class MatchStateChange {
    private final MatchStateEnum matchState;
    private final ScoutingState scoutingState;

    public final MatchStateEnum getMatchState() {
        return this.matchState;
    }

    public final ScoutingState getScoutingState() {
        return this.scoutingState;
    }

    /**
     * Neither argument is checked, so null is accepted for both states.
     */
    public MatchStateChange(MatchStateEnum matchStateEnum,
                            ScoutingState scoutingState) {
        this.matchState = matchStateEnum;
        this.scoutingState = scoutingState;
    }

    @Override
    public boolean equals(Object obj) {
        // An identical reference short-circuits to true; otherwise the object must be a
        // MatchStateChange with both fields equal.
        if (this != obj) {
            if (obj instanceof MatchStateChange) {
                MatchStateChange matchStateChange = (MatchStateChange) obj;
                // areEqual treats two nulls as equal and null against non-null as unequal.
                if (Intrinsics.areEqual(this.matchState, matchStateChange.matchState) && Intrinsics.areEqual(this.scoutingState, matchStateChange.scoutingState)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        MatchStateEnum matchStateEnum = this.matchState;
        // A null field counts as 0, so with state hashes a and b the result is 31*a + b, and when
        // both are null the result is 0.
        int hashCode = (matchStateEnum != null ? matchStateEnum.hashCode() : 0) * 31;
        ScoutingState scoutingState = this.scoutingState;
        return hashCode + (scoutingState != null ? scoutingState.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MatchStateChange(matchState=" + this.matchState + ", scoutingState=" + this.scoutingState + ")";
    }
}
