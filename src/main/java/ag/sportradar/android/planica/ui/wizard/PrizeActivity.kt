/*
 * Shows the prize-game step of the onboarding wizard, where the user either joins with an email
 * and legal consents or skips. Both buttons lead into registerUser, which chains three steps into
 * one Completable: registering the username and country carried by the intent, accepting the
 * terms, and, when consented, personal-data sharing. On success the task is cleared and
 * LastStepActivity opens; on failure progress is hidden and a snackbar appears. Touches on the
 * background or scroll view hide the keyboard and move focus off the email field.
 */
package ag.sportradar.android.planica.ui.wizard

import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.hideKeyboard
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.subscribeCompletable
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.common.views.EmailWithLegalTermsView
import ag.sportradar.android.planica.ui.common.views.StateListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_prize.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import si.triglav.triglavrekord.R

class PrizeActivity : BaseActivity(), StateListener, View.OnTouchListener {

    /**
     * Lazy, so the extra is read on first use, after the activity has its intent; createIntent
     * sets both keys.
     */
    private val username by lazy { intent.getStringExtra(KEY_USERNAME) }
    private val country by lazy { intent.getStringExtra(KEY_COUNTRY) }

    companion object {
        private const val KEY_USERNAME = "Username"
        private const val KEY_COUNTRY = "Country"

        /**
         * Starting this screen through this intent puts both extras that registerUser reads into
         * the intent.
         */
        fun createIntent(context: Context, username: String, country: String): Intent =
                context.intentFor<PrizeActivity>(KEY_USERNAME to username, KEY_COUNTRY to country)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prize)
        setListenConnection(false)
        initToolbar()
        setupListeners()
        initEmailView()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar_prize as Toolbar)
        styleToolbarTitle()
        setupBackButton()
    }

    private fun setupListeners() {
        rl_prize_activity.setOnTouchListener(this@PrizeActivity)
        scroll_view_prize.setOnTouchListener(this@PrizeActivity)
        btn_prize_complete.setOnClickListener { completeWizard() }
        btn_prize_skip.setOnClickListener { skipWizard() }
        email_with_legal_terms_view_prize.setListener(this)
    }

    /**
     * A signed-in user with an email gets it prefilled and the ONBOARDING_EMAIL_LOCKED mode; a
     * null or empty email selects ONBOARDING.
     */
    private fun initEmailView() {
        email_with_legal_terms_view_prize.setEmailText(firebaseUser?.email)
        email_with_legal_terms_view_prize.setMode(
            when (firebaseUser?.email.isNullOrEmpty()) {
                true -> EmailWithLegalTermsView.Mode.ONBOARDING
                else -> EmailWithLegalTermsView.Mode.ONBOARDING_EMAIL_LOCKED
            }
        )
    }

    /**
     * Skipping still registers the user, but with marketing consent off and without validating the
     * email view.
     */
    private fun skipWizard() {
        sendGAEvent(UiStrings.skipPrizeGameLabel)
        FirebaseAnalytics.getInstance(this).setUserProperty(UiStrings.userPriceParticipant, "no")
        registerUser(false)
    }

    private fun completeWizard() {
        // If validation fails, no event is sent and nothing is registered.
        if (email_with_legal_terms_view_prize.validateInput(true)) {
            sendGAEvent(UiStrings.joinPrizeGameLabel)
            FirebaseAnalytics.getInstance(this).setUserProperty(UiStrings.userPriceParticipant, "yes")
            registerUser(true)
        }
    }

    private fun navigateToLastStep() {
        hideProgress()

        // CLEAR_TASK together with NEW_TASK removes the wizard activities from the back stack, so
        // LastStepActivity becomes the root of a fresh task.
        startActivity(intentFor<LastStepActivity>().apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    private fun showRegistrationError() {
        hideProgress()
        showSnackbar(toolbar_prize, R.string.login_generic_error)
    }

    private fun registerUser(marketingConsentOn: Boolean) {
        postShowProgress()

        // The steps run in order, and terms acceptance uses the email text as it is at the moment
        // of the call; an error in any step skips the rest and reaches onError.
        val registerCompletable = authRepository.registerUser(username, country)
            .andThen(userRepository.setTermsAccepted(
                marketingConsentOn,
                email_with_legal_terms_view_prize.getEmailText())
            )
            .run {
                // Personal-data sharing is appended only when joining the prize game with the
                // checkbox ticked; skipping never adds it, even if the box is checked.
                if (marketingConsentOn && email_with_legal_terms_view_prize.isPersonalDataChecked()) {
                    andThen(userRepository.agreeWithPersonalDataSharing())
                } else {
                    this
                }
            }
            .doOnSubscribe { addDisposable(it) }
        // Subscribing starts the chain; doOnSubscribe has already handed its disposable to
        // addDisposable.
        registerCompletable.subscribeCompletable(
                onSuccess = { navigateToLastStep() },
                onError = { showRegistrationError() }
            )
    }

    override fun onTermsLinkClicked() {
        sendGAEvent(UiStrings.termsLinkLabel)
        startActivity<LegalTermsActivity>(
            LegalTermsActivity.extraKeys.urlKey to getString(R.string.onboarding_prize_url
            )
        )
    }

    override fun onTermsCheckedChanged(checked: Boolean) {
        sendGAEvent(UiStrings.termsCheckboxLabel, checked.toString())
    }

    /**
     * Returning false leaves the event unconsumed, so scrolling and other touch handling still
     * happen.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        hideKeyboard()
        rl_prize_activity.requestFocus()
        return false
    }

}
