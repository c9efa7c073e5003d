package ag.sportradar.android.planica.ui.funfacts;

/**
 * Opens a tapped article, given its URL and title.
 */
public interface FunFactCallback {
    void openArticle(String url, String title);
}
