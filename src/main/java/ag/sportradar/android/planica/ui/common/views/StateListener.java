package ag.sportradar.android.planica.ui.common.views;

public interface StateListener {

    /**
     * Receives the new enabled state, not a toggle.
     */
    void onEnabledChanged(boolean enabled);
    void onSignInError();
}
