/*
 * Callback that receives the CountryInfo a user picked.
 */
package ag.sportradar.android.planica.ui.common.views;

public interface CountrySelectListener {

    void onCountrySelected(CountryInfo country);
}
