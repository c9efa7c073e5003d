/*
 * A callback pair that reports a new Float prediction value and a tap on invite.
 */
package ag.sportradar.android.planica.ui.match.views

/**
 * Receives the prediction the user sets on a PredictionView and taps on its invite button.
 */
interface PredictionListener {
    fun onPredictionChanged(prediction: Float)
    fun onInviteClicked()
}
