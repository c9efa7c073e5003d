/*
 * Five prediction states. Their ordinal values follow the declared order, with bet_start first.
 */
package ag.sportradar.android.planica.data.models.prediction;

public enum PredictionStateEnum {
    bet_start,
    bet_closing,
    bet_stop,
    closed,
    settled;
}
