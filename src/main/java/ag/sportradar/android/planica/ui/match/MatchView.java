package ag.sportradar.android.planica.ui.match;

import ag.sportradar.android.planica.data.models.matches.StartListElement;
import ag.sportradar.android.planica.ui.match.selection.MatchStateChange;

import java.util.List;

/**
 * Screen contract for a match: the start list, errors, invites, leaderboard refreshes and match state changes.
 */
public interface MatchView {

    void showStartList(List<StartListElement> startListElements);

    void showError();
    void onInviteClicked();
    void refreshLeaderboards();
    void onMatchStateChanged(MatchStateChange showHideProgress);
}
