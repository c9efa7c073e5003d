/*
 * Leaderboard reads as RxJava Singles: events are keyed by int ids and matches by String ids. Each
 * gives either a full list or the current user's own entry, and match leaderboards are split into
 * global and per-group parts.
 */
package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.leaderboards.MatchLeaderboards;

import io.reactivex.Single;

import java.util.List;

public interface LeaderboardRepository {

    Single<List<LeaderboardItem>> getEventLeaderboards(int eventId);

    Single<MatchLeaderboards> getMatchLeaderboards(String matchId);

    Single<LeaderboardItem> getEventLeaderboardItemForUser(int eventId);

    Single<LeaderboardItem> getMatchLeaderboardItemForUser(String matchId);
}
