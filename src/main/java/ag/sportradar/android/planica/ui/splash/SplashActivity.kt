package ag.sportradar.android.planica.ui.splash

import ag.sportradar.android.planica.PlanicaApp
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.repository.AuthRepository
import ag.sportradar.android.planica.logEvent
import ag.sportradar.android.planica.subscribeCompletable
import ag.sportradar.android.planica.ui.main.MainActivity
import ag.sportradar.android.planica.ui.wizard.LanguageActivity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import org.jetbrains.anko.intentFor
import si.triglav.triglavrekord.R
import javax.inject.Inject

/**
 * A splash activity to load Firebase auth and
 * redirect the user to the logged-in or logged-out state
 */
class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var authRepository: AuthRepository

    /**
     * NONE means no destination is known yet, so navigation waits for the auth result.
     */
    private enum class Destination {
        DASHBOARD,
        LOGIN,
        NONE,
    }

    private var user: FirebaseUser? = null
    private var timerElapsed: Boolean = false
    private val auth by lazy { FirebaseAuth.getInstance() }

    /**
     * Checks the logged-in user state and redirects the
     * scene to the appropriate activity
     */
    private val authStateListener = object : FirebaseAuth.AuthStateListener { override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        val currentUser = firebaseAuth.currentUser
        when (currentUser?.uid) {
            null -> {
                // Removed before signing in, so the sign-in's own state change does not run this
                // listener again; the completion callback navigates instead.
                firebaseAuth.removeAuthStateListener(this)
                signInAnonymously(firebaseAuth)
            }
            else -> {
                user = firebaseAuth.currentUser
                // Anonymous users go to the login flow, while other users are verified through the
                // repository first.
                when (user!!.isAnonymous) {
                    true -> navigateToLogin()
                    false -> verifyUser(user!!)
                }
            }
        }
    } }

    /**
     * Verifies the authentication state of the user through the auth repository
     */
    private fun verifyUser(user: FirebaseUser) {
        authRepository.loginUser(user).subscribeCompletable({
            navigateToDashboard()
        }, {
            // A failed verification sends the user to the login flow rather than showing an error.
            navigateToLogin()
        })
    }

    /**
     * Fires the open app event to the analytics service
     */
    private fun trackAppOpen() {
        logEvent("app_open")
        // A "matchId" extra marks a launch from a push notification.
        val matchId: String? = intent?.extras?.getString("matchId")
        if (matchId != null) {
            logEvent(UiStrings.notificationClickedEvent)
        }
    }

    /**
     * New users are automatically qualified as anonymous
     */
    private fun signInAnonymously(firebaseAuth: FirebaseAuth) {
        firebaseAuth.signInAnonymously().addOnCompleteListener(OnCompleteListener {
            when (it.isSuccessful) {
                true -> navigateToLogin()
                false -> {
                    it.exception?.printStackTrace()
                    showErrorSnackbar()
                }
            }
        })
    }

    /**
     * When an error happens, it displays a snackbar with
     * an error message
     */
    private fun showErrorSnackbar() {
        Snackbar
            .make(findViewById(android.R.id.content), R.string.login_generic_error, Snackbar.LENGTH_LONG)
            .show()
    }

    /**
     * Redirects the activity and clears all previous activities
     */
    private fun startClearTask(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // CLEAR_TASK only takes effect together with NEW_TASK; the splash screen leaves the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private var destination: Destination = Destination.NONE

    /**
     * Sets the login flow as the destination and
     * navigates there once ready
     */
    private fun navigateToLogin() {
        destination = Destination.LOGIN
        navigateIfReady()
    }

    /**
     * Sets the user dashboard as the destination and
     * navigates there once ready
     */
    private fun navigateToDashboard() {
        destination = Destination.DASHBOARD
        navigateIfReady()
    }

    /**
     * A convenience function to navigate to a scene after
     * the minimum display time has elapsed
     */
    private fun navigateIfReady() {
        // Navigation needs both the timer and a destination; whichever arrives second starts the
        // next activity.
        when (timerElapsed) {
            false -> return
            true -> {}
        }
        when(destination) {
            Destination.NONE -> return
            Destination.DASHBOARD -> startClearTask(intentFor<MainActivity>())
            Destination.LOGIN -> startClearTask(intentFor<LanguageActivity>())
        }
    }

    /**
     * Minimum time the splash is shown, in milliseconds.
     */
    private val delayMillis: Long = 2000
    private val timeoutRunnable = Runnable {
        timerElapsed = true
        navigateIfReady()
    }
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before any view is inflated so that it applies to this window.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val app = application as PlanicaApp
        // Injection runs before the listener is added, because the listener can reach
        // authRepository.
        app.appComponent.inject(this)

        trackAppOpen()
        auth.addAuthStateListener(authStateListener)
    }

    override fun onDestroy() {
        auth.removeAuthStateListener(authStateListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels the timer and resuming restarts the full 2000 ms. Once timerElapsed is
        // set, it stays true.
        handler.removeCallbacks(timeoutRunnable)
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed(timeoutRunnable, delayMillis)
    }
}
