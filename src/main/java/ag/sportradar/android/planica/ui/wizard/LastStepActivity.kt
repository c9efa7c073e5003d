/*
 * Final wizard screen. Its continue button logs that onboarding is done, sends an analytics event,
 * and opens MainActivity in a fresh task.
 */
package ag.sportradar.android.planica.ui.wizard

import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.main.MainActivity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import kotlinx.android.synthetic.main.activity_last_step.*
import si.triglav.triglavrekord.R

class LastStepActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_step)

        setListenConnection(false)

        setupToolbar()

        setupListeners()
    }

    private fun setupListeners() {

        btn_last_step_continue.setOnClickListener {

            logEvent(UiStrings.onboardingDoneEvent)

            sendGAEvent(UiStrings.startLabel)

            // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK. The two
            // flags together remove the wizard screens from the task, so Back in MainActivity does
            // not return to onboarding.
            startActivity(Intent(this, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    private fun setupToolbar() {

        setSupportActionBar(toolbar_last_step as Toolbar)

        styleToolbarTitle()

        // This screen has no back button, so the only way out is the continue button.
        hideBackButton()
    }
}
