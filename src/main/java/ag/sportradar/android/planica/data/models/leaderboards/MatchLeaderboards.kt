/*
 * Holds one global item list plus per-group lists keyed by string, iterated in LinkedHashMap
 * insertion order.
 */
package ag.sportradar.android.planica.data.models.leaderboards

import java.util.LinkedHashMap

data class MatchLeaderboards(
    val global: List<LeaderboardItem>,
    val userGroups: LinkedHashMap<String, List<LeaderboardItem>>
)
