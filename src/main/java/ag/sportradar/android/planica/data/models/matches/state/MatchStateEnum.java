/*
 * Match states. A new MatchState starts as unknown, and four values describe pauses.
 */
package ag.sportradar.android.planica.data.models.matches.state;

/**
 * Match states
 */
public enum MatchStateEnum {

    unknown,

    not_started,
    live,

    paused_about_to_start,
    paused_short_break,
    paused_bad_weather,
    paused_halftime,

    ended,
}
