/*
 * Callback that receives the newly chosen Locale after a change.
 */
package ag.sportradar.android.planica.ui.common.views;

import java.util.Locale;

public interface LocaleListener {

    void onLocaleChanged(Locale locale);
}
