/*
 * Lets a user request a password-reset email through FirebaseAuth. The email field is validated
 * when it loses focus and when the button is pressed. A valid address shows progress and sends the
 * request, and the resulting Task reports back through this activity's own OnSuccessListener and
 * OnFailureListener implementations. A failure hides progress and shows a snackbar, while a
 * success shows a blocking confirmation dialog and closes the screen after a delay.
 */
package ag.sportradar.android.planica.ui.wizard.login

import ag.sportradar.android.planica.getLocalizedString
import ag.sportradar.android.planica.hideKeyboard
import ag.sportradar.android.planica.isEmpty
import ag.sportradar.android.planica.isValidEmail
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.ui.base.BaseActivity
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import kotlinx.android.synthetic.main.activity_forgotten_password.*
import si.triglav.triglavrekord.R

class ForgottenPasswordActivity : BaseActivity(), OnFailureListener, OnSuccessListener<Void> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgotten_password)

        setupToolbar()

        setupListeners()
    }

    private fun sendResetEmail() {
        if (validateEmail()) {
            postShowProgress()

            FirebaseAuth.getInstance().run {
                // useAppLanguage makes Firebase send the email in the app's current locale.
                useAppLanguage()
                sendPasswordResetEmail(forgottenPasswordEmailEditText.text.toString())
                        .addOnSuccessListener(this@ForgottenPasswordActivity)
                        .addOnFailureListener(this@ForgottenPasswordActivity)
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(forgottenPasswordToolbar as Toolbar)
        styleToolbarTitle()
        setupBackButton()
    }

    private fun setupListeners() {
        forgottenPasswordConstraintLayout.setOnTouchListener { _, _ ->
            hideKeyboard()
            forgottenPasswordConstraintLayout.requestFocus()
        }
        forgottenPasswordEmailEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateEmail()
            }
        }
        forgottenPasswordButton.setOnClickListener {
            sendResetEmail()
        }
    }

    private fun validateEmail(): Boolean {
        return when {
            // The checks and their order match the email check of the login screen: empty first,
            // then format.
            forgottenPasswordEmailEditText.isEmpty() -> {
                forgottenPasswordTextEmailInputLayout.error =
                        getString(R.string.validators_empty_email); false
            }
            !((forgottenPasswordEmailEditText.text.toString()).isValidEmail()) -> {
                forgottenPasswordTextEmailInputLayout.error =
                        getString(R.string.validators_email); false
            }
            else -> {
                forgottenPasswordTextEmailInputLayout.error = null; true
            }
        }
    }

    override fun onFailure(error: Exception) {
        error.printStackTrace()
        hideProgress()
        // Only an unknown-account error gets a specific message; every other failure uses the
        // generic one.
        showSnackbar(forgottenPasswordButton, when (error) {
            is FirebaseAuthInvalidUserException -> R.string.login_email_unknown_user_error
            else -> R.string.login_generic_error
        })
    }

    override fun onSuccess(result: Void?) {
        hideProgress()

        // The dialog is neither cancelable nor auto-dismissed, so the user cannot close it; only
        // the delayed task below does.
        val dialog = MaterialDialog.Builder(this)
                .content(getLocalizedString(R.string.login_forgotten_password_success))
                .cancelable(false)
                .autoDismiss(false)
                .build()

        dialog.show()

        // Close the screen shortly after the confirmation was shown
        Handler().postDelayed({
            dialog.dismiss()
            finish()
        }, 3000)
    }
}
