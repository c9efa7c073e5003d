package ag.sportradar.android.planica.data.repository;

import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.leaderboards.MatchLeaderboards;

import c.b.t;

import java.util.List;

/**
 * Event lookups take an int id, while match lookups take a String id.
 */
public interface LeaderboardRepository {

    t<List<LeaderboardItem>> getEventLeaderboards(int eventId);

    t<MatchLeaderboards> getMatchLeaderboards(String matchId);

    t<LeaderboardItem> getEventLeaderboardItemForUser(int eventId);

    t<LeaderboardItem> getMatchLeaderboardItemForUser(String matchId);
}
