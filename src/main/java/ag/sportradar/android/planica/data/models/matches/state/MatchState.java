package ag.sportradar.android.planica.data.models.matches.state;

/**
 * Contains info on the current event
 *
 * @property current_event The current event
 * @property jumps_counter Jumps counter
 * @property name State of the match, see [MatchStateEnum]
 * @property extra [MatchStateExtra] with additional information depending on state
 * @property timestamp Timestamp of the state
 */
public final class MatchState {
    private final String current_event;
    private final String jumps_counter;
    private final MatchStateEnum name;
    private final MatchStateExtra extra;
    /**
     * This field is not final and has no initialiser, so it stays 0 unless it is set elsewhere.
     */
    private long timestamp;

    /**
     * These defaults keep every getter non-null on a new instance. The counter starts as the
     * string "0", the state is unknown and the extra is empty.
     */
    public MatchState() {
        current_event = "";
        jumps_counter = "0";
        name = MatchStateEnum.unknown;
        extra = new MatchStateExtra();
    }

    public final String getCurrent_event() {
        return current_event;
    }

    public final String getJumps_counter() {
        return jumps_counter;
    }

    public final MatchStateEnum getName() {
        return name;
    }

    public final MatchStateExtra getExtra() {
        return extra;
    }

    public final long getTimestamp() {
        return timestamp;
    }

}
