/*
 * Runs one screen that either signs a user in or registers them with email and password, with the
 * mode taken from an integer intent extra. onCreate reads the mode before building the toolbar,
 * views and listeners, because the view setup and the repeat-password check both branch on it.
 * Submitting validates the fields, shows progress and calls authRepository. Each async result
 * either navigates away, to MainActivity or CountryActivity, or shows a mapped error snackbar and
 * hides progress. The register link opens another instance of this class in register mode, and the
 * forgotten-password link opens ForgottenPasswordActivity.
 */
package ag.sportradar.android.planica.ui.wizard.login

import ag.sportradar.android.planica.constants.LoginErrorMapper
import ag.sportradar.android.planica.data.exception.UserInvalidException
import ag.sportradar.android.planica.data.exception.UserNotAuthorizedException
import ag.sportradar.android.planica.data.exception.UserNotRegisteredException
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.hideKeyboard
import ag.sportradar.android.planica.isEmpty
import ag.sportradar.android.planica.isValidEmail
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.subscribeCompletable
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.main.MainActivity
import ag.sportradar.android.planica.ui.wizard.CountryActivity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import kotlinx.android.synthetic.main.activity_email_login_register.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import si.triglav.triglavrekord.R

class EmailLoginRegisterActivity : BaseActivity() {

    companion object {
        /**
         * These pairs become intent extras, so the key must stay equal to the one read in
         * readScreenAction.
         */
        fun loginScreenAction(): Pair<String, Int> = "ScreenAction" to 1
        fun registerScreenAction(): Pair<String, Int> = "ScreenAction" to 2
    }

    // 1 = login, 2 = register
    private var screenAction = 1

    /**
     * Any value other than 2 means login mode, including the default 1 used when the extra is
     * missing.
     */
    private fun isRegisterMode() : Boolean = screenAction == 2

    /**
     * The mode must be read first, because applyScreenMode and the validators depend on
     * screenAction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login_register)

        readScreenAction()
        setupToolbar()
        applyScreenMode()
        setupListeners()
    }

    private fun setupToolbar() {
        setSupportActionBar(emailLoginToolbar as Toolbar)
        styleToolbarTitle()
        setupBackButton()
    }

    private fun setupListeners() {
        // The lambda's last expression is its return value, so the touch counts as handled only
        // when the layout actually takes focus. Pulling focus away from an edit text also fires
        // that field's focus-loss validation below.
        emailLoginConstraintLayout.setOnTouchListener { _, _ ->
            hideKeyboard()
            emailLoginConstraintLayout.requestFocus()
        }

        emailLoginRegisterTextView.setOnClickListener {
            // Opens a new instance of this activity in register mode without finishing the current
            // login instance.
            startActivity<EmailLoginRegisterActivity>(EmailLoginRegisterActivity.registerScreenAction())
        }

        emailLoginButton.setOnClickListener(
            {
                submitForm()
            }
        )

        // Each field is validated when it loses focus, so errors appear as the user moves on and
        // not only on submit.
        emailLoginEmailEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateEmail()
            }
        }

        emailLoginPasswordEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validatePassword()
            }
        }

        emailLoginPasswordRepeatEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validatePasswordRepeat()
            }
        }

        emailLoginForgottenPasswordTextView.setOnClickListener {
            startActivity<ForgottenPasswordActivity>()
        }
    }

    private fun submitForm() {
        // The && chain short-circuits, so only the first invalid field gets its error set here.
        // For example, an empty email leaves the password fields unchecked on this attempt.
        if (validateEmail() &&
            validatePassword() &&
            validatePasswordRepeat()
        ) {

            val email = emailLoginEmailEditText.text.toString()
            val password =
                emailLoginPasswordEditText.text.toString()

            // Only showError hides the progress again; on success the screen navigates away
            // instead.
            postShowProgress()

            if (isRegisterMode()) {
                register(email, password)
            } else {
                login(email, password)
            }
        }
    }

    private fun login(email: String, password: String) {
        // The subscription returned by subscribeCompletable is passed to addDisposable after
        // subscribing, whereas register hands it over in doOnSubscribe.
        authRepository
            .signInWithEmail(email, password)
            .subscribeCompletable({
                navigateToMain()
            }, {
                // Users without a complete profile continue with the country selection
                if (it is UserInvalidException
                    || it is UserNotAuthorizedException
                    || it is UserNotRegisteredException
                ) {
                    navigateToCountry()
                } else {
                    showError(it as Exception)
                }
            })
            .let { addDisposable(it) }
    }

    private fun register(email: String, password: String) {
        authRepository
            .registerWithEmailAndPassword(email, password)
            .doOnSubscribe { addDisposable(it) }.subscribeCompletable({
            // A newly registered account always continues with country selection.
            navigateToCountry()
        }, {
            showError(it as Exception)
        })
    }

    private fun validateEmail(): Boolean {
        return when {
            // The empty check comes first, so an empty field gets its own message instead of the
            // format error.
            emailLoginEmailEditText.isEmpty() -> {
                emailLoginTextEmailInputLayout.error =
                        getString(R.string.validators_empty_email);
                false
            }

            !(emailLoginEmailEditText.text.toString())
                .isValidEmail() -> {
                emailLoginTextEmailInputLayout.error =
                        getString(R.string.validators_email);
                false
            }

            else -> {
                emailLoginTextEmailInputLayout.error = null;
                true
            }
        }
    }

    private fun validatePassword(): Boolean = when {
        emailLoginPasswordEditText.isEmpty() -> {
            emailLoginPasswordTextInputLayout.error =
                    getString(R.string.validators_empty_password);
            false
        }
        !emailLoginPasswordEditText.text.toString()
                .isPasswordLongEnough() -> {
            emailLoginPasswordTextInputLayout.error =
                    getString(R.string.validators_password_too_short);
            false
        }
        else -> {
            emailLoginPasswordTextInputLayout.error = null;
            true
        }
    }

    /**
     * Six characters is the lower bound: "abc12" (5) fails with the too-short message, and
     * "abc123" (6) passes.
     */
    private fun String.isPasswordLongEnough(): Boolean = length >= 6

    private fun validatePasswordRepeat(): Boolean {
        // In login mode the repeat field is not used, so this check passes and never blocks
        // submitForm.
        if (!isRegisterMode()) {
            return true
        }

        return when {
            emailLoginPasswordRepeatEditText.isEmpty() -> {
                emailLoginPasswordRepeatTextInputLayout.error =
                        getString(R.string.validators_empty_repeat_password);
                false
            }
            // The values are compared as plain strings, so "secret1" against "secret1 " fails
            // because of the trailing space.
            emailLoginPasswordRepeatEditText.text.toString() != emailLoginPasswordEditText.text.toString() -> {
                emailLoginPasswordRepeatTextInputLayout.error =
                        getString(R.string.validators_passwords_dont_match);
                false
            }
            else -> {
                emailLoginPasswordRepeatTextInputLayout.error = null;
                true
            }
        }
    }

    private fun navigateToMain() {
        val intent = intentFor<MainActivity>()
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, including
        // this one, so pressing back from MainActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun navigateToCountry() {
        startActivity<CountryActivity>()
        // Finishing removes this screen from the back stack, so pressing back from country
        // selection does not return to the form.
        finish()
    }

    private fun readScreenAction() {
        // A missing extra falls back to 1, which is login mode.
        screenAction = this@EmailLoginRegisterActivity.intent.getIntExtra("ScreenAction", 1)
    }

    private fun applyScreenMode() {
        // Only register mode changes the views; login mode keeps the layout as inflated.
        if (isRegisterMode()) {
            emailLoginScreenTitle
                    .setText(R.string.login_email_register_title)
            emailLoginPasswordRepeatGroup.show()
            emailLoginButton
                    .setText(R.string.login_email_register_submit)
            emailLoginRegisterTextView.hide()
            emailLoginForgottenPasswordTextView.hide()
        }
    }

    private fun showError(e: Exception) {
        showSnackbar(emailLoginButton,
            LoginErrorMapper.getErrorMessageRes(e))
        hideProgress()
    }
}
