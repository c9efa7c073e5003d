/*
 * Lookup table from match state to switch case number, indexed by ordinal and sized to the enum.
 * Listed states get 1 to 6; any other state, such as paused_halftime, stays 0 and lands in a
 * switch's default branch.
 */
package ag.sportradar.android.planica.ui.main;

import ag.sportradar.android.planica.data.models.matches.state.MatchStateEnum;

/**
 * Maps match states to their switch case indices.
 */
public final class MatchStateSwitchMap {
    public static final int[] $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum = new int[MatchStateEnum.values().length];

    static {
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.not_started.ordinal()] = 1;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.live.ordinal()] = 2;
        // The order differs from MatchEnumSwitchMaps, where paused_about_to_start is 6, so numbers
        // from the two tables are not interchangeable.
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.paused_about_to_start.ordinal()] = 3;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.paused_short_break.ordinal()] = 4;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.paused_bad_weather.ordinal()] = 5;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.ended.ordinal()] = 6;
    }
}
