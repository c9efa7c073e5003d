package ag.sportradar.android.planica.data.models.leaderboards;

/**
 * Empty entry used in the leaderboard to mark a gap between positions.
 */
public final class LeaderboardSkipItem extends LeaderboardItem {

    public LeaderboardSkipItem() {
        // With all fields zero, empty or false, only the type tells a gap from a real entry.
        super(0, "", "", 0, 0, 0, false, false);
    }
}
