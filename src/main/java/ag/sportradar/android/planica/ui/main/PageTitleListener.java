package ag.sportradar.android.planica.ui.main;

/**
 * Single-method callback through which every new title is delivered as a string.
 */
public interface PageTitleListener {
    /**
     * Called with a new title.
     * @param title title to be set
     */
    void onTitleChanged(String title);
}
