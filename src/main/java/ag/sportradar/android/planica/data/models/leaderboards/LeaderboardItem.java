/*
 * Holds one leaderboard row: user, name, country, points, change in points and position. Every
 * field except highlighted is fixed at construction, and highlighted can be changed afterwards.
 */
package ag.sportradar.android.planica.data.models.leaderboards;

/**
 * Entry on the leaderboard: position, points, name.
 */
public class LeaderboardItem {

    /**
     * The identifier is an int, while points, pointsChange and position are long.
     */
    private final int userId;

    private final String name;
    private final String countryCode;

    private final long points;
    private final long pointsChange;
    private final long position;
    private final boolean inappropriate;
    /**
     * The only non-final field, so a row can be marked or unmarked after it is built without
     * creating a new item.
     */
    private boolean highlighted;

    /**
     * Arguments follow field order. LeaderboardSkipItem passes zeros, empty strings and false for
     * all of them.
     */
    public LeaderboardItem(int userId, String name, String countryCode, long points, long pointsChange,
                           long position, boolean inappropriate, boolean highlighted) {
        this.userId = userId;
        this.name = name;
        this.countryCode = countryCode;
        this.points = points;
        this.pointsChange = pointsChange;
        this.position = position;
        this.inappropriate = inappropriate;
        this.highlighted = highlighted;
    }

    public final int getUserId() {
        return userId;
    }

    public final String getName() {
        return name;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final long getPoints() {
        return points;
    }

    public final long getPointsChange() {
        return pointsChange;
    }

    public final long getPosition() {
        return position;
    }

    public final boolean getInappropriate() {
        return inappropriate;
    }

    public final boolean getHighlighted() {
        return highlighted;
    }

    /**
     * This is the only mutator, so highlighted is the only value that can differ from what was
     * passed to the constructor.
     */
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
