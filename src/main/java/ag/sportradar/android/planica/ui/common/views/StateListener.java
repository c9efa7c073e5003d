package ag.sportradar.android.planica.ui.common.views;

public interface StateListener {

    /**
     * Receives the new checked state of the terms box, not a toggle.
     */
    void onTermsCheckedChanged(boolean checked);
    void onTermsLinkClicked();
}
