/*
 * Binds a name to a read-only List view of leaderboard items.
 */
package ag.sportradar.android.planica.data.models.leaderboards

data class Leaderboard(
    val name: String,
    val items: List<LeaderboardItem>
)
