/*
 * Holds two lookup tables that turn a match state or a match type into a small case number for
 * switch statements. Each array is indexed by the enum constant's ordinal and sized to the enum's
 * constant count. Listed constants get numbers from 1 up, and any constant not listed keeps the
 * array default 0, which falls to a switch's default branch.
 */
package ag.sportradar.android.planica.ui.main;

import ag.sportradar.android.planica.data.models.matches.MatchTypeEnum;
import ag.sportradar.android.planica.data.models.matches.state.MatchStateEnum;

/**
 * Maps match states and match types to their switch case indices.
 */
public final class MatchEnumSwitchMaps {
    public static final int[] $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum = new int[MatchStateEnum.values().length];
    public static final int[] $SwitchMap$ag$sportradar$android$planica$data$models$matches$MatchTypeEnum;

    static {
        // This numbering differs from MatchStateSwitchMap: paused_bad_weather is 3 here but 5
        // there, and paused_halftime is 5 here but absent there. A switch must therefore read the
        // table it was written against.
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.not_started.ordinal()] = 1;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.live.ordinal()] = 2;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.paused_bad_weather.ordinal()] = 3;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.paused_short_break.ordinal()] = 4;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.paused_halftime.ordinal()] = 5;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.paused_about_to_start.ordinal()] = 6;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$state$MatchStateEnum[MatchStateEnum.ended.ordinal()] = 7;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$MatchTypeEnum = new int[MatchTypeEnum.values().length];
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$MatchTypeEnum[MatchTypeEnum.TEAM.ordinal()] = 1;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$MatchTypeEnum[MatchTypeEnum.QUALIFICATIONS.ordinal()] = 2;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$MatchTypeEnum[MatchTypeEnum.SINGLE.ordinal()] = 3;
        $SwitchMap$ag$sportradar$android$planica$data$models$matches$MatchTypeEnum[MatchTypeEnum.TRAINING.ordinal()] = 4;
    }
}
