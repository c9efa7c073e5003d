/*
 * Shows the welcome screen, whose continue button opens SocialLoginActivity. The system back key
 * is routed to onBackClicked. When this screen is the task root, that method starts
 * LanguageActivity before running the base back handling.
 */
package ag.sportradar.android.planica.ui.wizard

import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.wizard.login.SocialLoginActivity
import android.os.Bundle
import android.support.v7.widget.Toolbar
import kotlinx.android.synthetic.main.activity_welcome.*
import org.jetbrains.anko.startActivity
import si.triglav.triglavrekord.R

class WelcomeActivity : BaseActivity() {

    /**
     * The system back press goes through onBackClicked instead of the default handling, so the
     * task-root check also applies to it.
     */
    override fun onBackPressed() {
        onBackClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        setListenConnection(false)
        setSupportActionBar(toolbar_welcome as Toolbar)
        styleToolbarTitle()
        setupBackButton()
        btn_welcome_continue.setOnClickListener { startActivity<SocialLoginActivity>() }
    }

    // If WelcomeActivity is the task's root, LanguageActivity is started before going back
    override fun onBackClicked() {
        if (isTaskRoot) startActivity<LanguageActivity>()
        super.onBackClicked()
    }

}
