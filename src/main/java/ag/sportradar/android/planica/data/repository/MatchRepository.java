/*
 * A contract for reading the match list and one match's details, each delivered as an RxJava
 * Single.
 */
package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.matches.Event;
import ag.sportradar.android.planica.data.models.matches.MatchDetails;

import io.reactivex.Single;

import java.util.List;

public interface MatchRepository {

    Single<List<Event>> getMatches();

    Single<MatchDetails> getMatchDetails(int matchId);
}
