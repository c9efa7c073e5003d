/*
 * Enumerates four match kinds: single, team, qualifications and training.
 */
package ag.sportradar.android.planica.data.models.matches;

/**
 * Event types
 */
public enum MatchTypeEnum {

    SINGLE,

    TEAM,

    QUALIFICATIONS,

    TRAINING,
}
