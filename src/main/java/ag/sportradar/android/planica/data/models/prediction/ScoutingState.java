/*
 * An immutable holder of one jumper's round data and a prediction state, exposed only through
 * getters.
 */
package ag.sportradar.android.planica.data.models.prediction;

public final class ScoutingState {
    private final String jumper_id;
    private final String jumper_name;
    private final String jumper_country;
    private final String round;
    private final float distance;
    private final PredictionStateEnum state;

    /**
     * The only constructor fills in sentinel values: id "-1", distance -1, empty strings for name,
     * country and round, and state bet_start. A record built this way reads as unset rather than
     * as a real jumper.
     */
    public ScoutingState() {
        jumper_id = "-1";
        jumper_name = "";
        jumper_country = "";
        round = "";
        distance = -1;
        state = PredictionStateEnum.bet_start;
    }

    public final String getJumper_id() {
        return jumper_id;
    }

    public final String getJumper_name() {
        return jumper_name;
    }

    public final String getJumper_country() {
        return jumper_country;
    }

    public final String getRound() {
        return round;
    }

    public final float getDistance() {
        return distance;
    }

    public final PredictionStateEnum getState() {
        return state;
    }
}
