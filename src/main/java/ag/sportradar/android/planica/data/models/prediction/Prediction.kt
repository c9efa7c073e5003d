/*
 * Holds one predicted distance, which is zero when none is given.
 */
package ag.sportradar.android.planica.data.models.prediction

data class Prediction(val distance: Double = 0.0)
