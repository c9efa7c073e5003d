/*
 * Drives social sign-in: each button starts one of three provider sign-ins or opens the email
 * login screen. A provider that succeeds hands an AuthCredential to onSignInSuccess, which shows
 * progress, signs in to Firebase and then asks authRepository to log in the resulting Firebase
 * user. Success replaces the task with the main screen, a not-registered or not-authorized user
 * goes on to country selection, and other failures end in a snackbar. Activity results are
 * forwarded to all three providers.
 */
package ag.sportradar.android.planica.ui.wizard.login

import ag.sportradar.android.planica.auth.BaseSignIn
import ag.sportradar.android.planica.auth.FacebookSignIn
import ag.sportradar.android.planica.auth.GoogleSignIn
import ag.sportradar.android.planica.auth.SignInListener
import ag.sportradar.android.planica.auth.TwitterSignIn
import ag.sportradar.android.planica.constants.LoginErrorMapper
import ag.sportradar.android.planica.data.exception.UserNotAuthorizedException
import ag.sportradar.android.planica.data.exception.UserNotRegisteredException
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.subscribeCompletable
import ag.sportradar.android.planica.ui.base.BaseActivity
import ag.sportradar.android.planica.ui.main.MainActivity
import ag.sportradar.android.planica.ui.wizard.CountryActivity
import ag.sportradar.android.planica.ui.wizard.WelcomeActivity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.android.synthetic.main.activity_social_login.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import si.triglav.triglavrekord.R

class SocialLoginActivity : BaseActivity(), SignInListener {

    private val facebookAuth: BaseSignIn = FacebookSignIn(this, this)
    private val twitterAuth: BaseSignIn = TwitterSignIn(this, this)
    private val googleAuth: BaseSignIn = GoogleSignIn(this, this)

    private fun initSocialButtons() {
        with(loginFacebookSocialButton) {
            setOnClickListener { loginWithFacebook() }
        }
        with(loginTwitterSocialButton) {
            setOnClickListener{ loginWithTwitter() }
        }
        with(loginGoogleSocialButton) {
            setOnClickListener{ loginWithGoogle() }
        }
        with(loginEmailSocialButton) {
            setOnClickListener { openEmailLogin() }
        }
    }

    private fun initializeProviders() {
        facebookAuth.initialize()
        googleAuth.initialize()
        twitterAuth.initialize()
    }

    private fun loginWithFacebook() {
        facebookAuth.signIn()
    }

    private fun loginWithTwitter() {
        twitterAuth.signIn()
    }

    private fun loginWithGoogle() {
        googleAuth.signIn()
    }

    private fun openEmailLogin() {
        startActivity<EmailLoginRegisterActivity>(EmailLoginRegisterActivity.loginScreenAction())
    }

    private fun openMainScreen() {
        // Start the main screen as the root of a fresh task
        val intent = intentFor<MainActivity>()
        // CLEAR_TASK only takes effect together with NEW_TASK, so this login screen and everything
        // below it are removed and back from the main screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun openCountrySelection() {
        hideProgress()
        startActivity<CountryActivity>()
    }

    private fun verifyUser(user: FirebaseUser) {
        addDisposable(authRepository.loginUser(user).subscribeCompletable(
            onSuccess = { openMainScreen() },
            onError = { handleLoginError(it) }
        ))
    }

    private fun handleLoginError(error: Throwable) {
        // These errors can only arrive after Firebase sign-in has already succeeded. They send the
        // user on to country selection instead of showing an error, while any other error falls
        // back to the generic snackbar.
        if (error is UserNotRegisteredException
            || error is UserNotAuthorizedException) {
            openCountrySelection()
        } else {
            onSignInError()
        }
    }

    private fun signInWithCredential(credential: AuthCredential) {
        FirebaseAuth.getInstance()
            .signInWithCredential(credential)
            .addOnSuccessListener {
                verifyUser(it.user)
            }.addOnFailureListener { exception ->
                hideProgress()
                showSnackbar(loginToolbar
                    , LoginErrorMapper.getErrorMessageRes(exception))
            }
    }

    private fun setupToolbar() {
        setSupportActionBar(loginToolbar as Toolbar)
        styleToolbarTitle()
        setupBackButton()
    }

    override fun onSignInError() {
        hideProgress()
        showSnackbar(loginToolbar, R.string.login_generic_error)
    }

    override fun onSignInSuccess(authCredential: AuthCredential) {
        // Progress stays up across the Firebase call and the repository login. The error paths and
        // country selection hide it, while the success path leaves it showing as the main screen
        // starts.
        postShowProgress()
        signInWithCredential(authCredential)
    }

    override fun onSignInCancelled() {
        hideProgress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every provider receives every result, whatever the request code, because no filtering
        // happens here.
        facebookAuth.onActivityResult(requestCode, resultCode, data)
        twitterAuth.onActivityResult(requestCode, resultCode, data)
        googleAuth.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_login)
        setupToolbar()
        initSocialButtons()
        initializeProviders()
    }

    override fun onBackClicked() {
        // When nothing lies below this screen in its task, closing it would leave the app, so the
        // welcome screen is started first to give back navigation somewhere to land.
        if (isTaskRoot) startActivity<WelcomeActivity>()
        super.onBackClicked()
    }

    /**
     * Hardware back runs the same handling as onBackClicked, including the task-root check.
     */
    override fun onBackPressed() = onBackClicked()
}
