/*
 * Collects a nickname and a country during the onboarding wizard, then moves on to the prize
 * screen. Picks in the country selection view come back through onCountrySelected and are sent as
 * analytics events. The continue button checks the nickname, stores the chosen country as an
 * analytics user property, and starts PrizeActivity with both values.
 */
package ag.sportradar.android.planica.ui.wizard

import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.hideKeyboard
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.common.views.CountryInfo
import ag.sportradar.android.planica.ui.common.views.CountrySelectListener
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_country.*
import si.triglav.triglavrekord.R

class CountryActivity : BaseActivity(), CountrySelectListener {

    override fun onCountrySelected(country: CountryInfo) {
        sendGAEvent(UiStrings.countryLabel, country.displayName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country)

        setListenConnection(false)

        setupToolbar()

        setupListeners()
    }

    private fun setupListeners() {

        btn_complete.setOnClickListener { proceedToPrize() }

        // The check runs when the field loses focus, so the error shows as soon as the user leaves
        // the field. It does not stop the user from moving on.
        edit_country_nickname.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) isNicknameValid() }

        // Tapping outside the inputs closes the keyboard and clears the field focus
        rl_country.setOnTouchListener { v, event ->
            hideKeyboard()
            // The lambda returns the Boolean from requestFocus, so the touch counts as handled
            // only when the layout takes focus. Taking focus away from the nickname field also
            // fires the check above.
            rl_country.requestFocus()
        }

        view_country_selection.setCountrySelectedListener(this)
    }

    private fun proceedToPrize() {

        if (isNicknameValid()) {
            // If no country was selected, "USA" is used, so analytics and PrizeActivity always get
            // a code.
            val iso3Code = view_country_selection.selectedCountry?.iso3Code ?: "USA"
            val nickname = edit_country_nickname.text.trim()

            FirebaseAnalytics.getInstance(this).setUserProperty(UiStrings.userCountry, iso3Code)

            startActivity(PrizeActivity.createIntent(this, nickname.toString(), iso3Code))
        }
    }

    private fun isNicknameValid(): Boolean {

        val nickname = edit_country_nickname.text.trim()

        // The check uses the trimmed text. For example, " ab " trims to "ab" with length 2, which
        // fails and sets the error. "abc" passes and clears the error. A field with only
        // whitespace trims to empty and fails.
        return if (nickname.length < 3) {
            input_country_nickname.error = getString(R.string.settings_nickname_short_error)
            false
        } else {
            input_country_nickname.error = null
            true
        }
    }

    private fun setupToolbar() {

        setSupportActionBar(toolbar_country as Toolbar)

        styleToolbarTitle()

        setupBackButton()
    }
}
