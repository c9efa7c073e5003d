package ag.sportradar.android.planica.ui.funfacts;

/**
 * Click listener taking two strings; their meaning is set by the caller.
 */
public interface FunFactCallback {
    void openLegalTerms(String first, String second);
}
