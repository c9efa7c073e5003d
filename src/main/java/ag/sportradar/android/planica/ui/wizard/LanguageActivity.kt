/*
 * First wizard screen, where the user picks a language and then continues to WelcomeActivity. When
 * the selection view reports a new locale, onLocaleChanged applies it and refreshes the button and
 * toolbar subtitle text.
 */
package ag.sportradar.android.planica.ui.wizard

import ag.sportradar.android.planica.constants.LocaleManager
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.common.views.LocaleListener
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import kotlinx.android.synthetic.main.activity_language.*
import kotlinx.android.synthetic.main.toolbar.*
import si.triglav.triglavrekord.R
import java.util.Locale

class LanguageActivity : BaseActivity(), LocaleListener {

    override fun onLocaleChanged(locale: Locale) {

        setLocale(locale)

        // The two visible strings are read through the context returned here, not through this
        // activity, so they resolve in the newly chosen language.
        val context = LocaleManager.setLocale(this, locale)

        btn_complete.text = context.getString(R.string.general_continue)

        txt_toolbar_subtitle.text = context.getString(R.string.general_app_subtitle)

        sendGAEvent(UiStrings.languageLabel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        setListenConnection(false)
        setSupportActionBar(toolbar_language as Toolbar)

        styleToolbarTitle()
        showToolbarLogo()

        btn_complete.setOnClickListener { startActivity(Intent(this, WelcomeActivity::class.java)) }

        view_language_selection.setLanguageSelectedListener(this)

        // Sets the analytics screen name for the start of the wizard.
        setScreenName(UiStrings.introWizardTitle)
    }
}
