package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.matches.Event;
import ag.sportradar.android.planica.data.models.matches.MatchDetails;

import c.b.t;

import java.util.List;

/**
 * Gives the match list and the details for one match.
 */
public interface MatchRepository {

    t<List<Event>> getMatches();

    t<MatchDetails> getMatchDetails(int matchId);
}
