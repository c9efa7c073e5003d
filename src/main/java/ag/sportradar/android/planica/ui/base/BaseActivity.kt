/*
 * A shared base for the app's activities. It wraps the context in the selected locale and a
 * Calligraphy font wrapper, has Dagger inject the repositories in onCreate, and watches the
 * Firebase connection between onResume and onPause. A lost connection is confirmed against the
 * device network before ConnectionActivity opens. A handler runs the delayed progress dialog, the
 * connection check and locale recreation. onDestroy releases the dialog, the pending callbacks and
 * the Rx subscriptions.
 */
package ag.sportradar.android.planica.ui.base

import ag.sportradar.android.planica.PlanicaApp
import ag.sportradar.android.planica.constants.LocaleManager
import ag.sportradar.android.planica.constants.UiStrings
import ag.sportradar.android.planica.data.repository.AuthRepository
import ag.sportradar.android.planica.data.repository.FisRankingRepository
import ag.sportradar.android.planica.data.repository.GroupRepository
import ag.sportradar.android.planica.data.repository.LeaderboardRepository
import ag.sportradar.android.planica.data.repository.MatchRepository
import ag.sportradar.android.planica.data.repository.MediaRepository
import ag.sportradar.android.planica.data.repository.UserRepository
import ag.sportradar.android.planica.getLocalizedString
import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.isNetworkAvailable
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.showSnackbar
import ag.sportradar.android.planica.trackScreen
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.toolbar.*
import org.jetbrains.anko.startActivity
import si.triglav.triglavrekord.R
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Serves as the analytics event category and as the screen tracked on each resume. It stays
     * null until setScreenName is called, so neither happens before then.
     */
    private var screenName: String? = null

    /**
     * Dagger fills these in onCreate through app.appComponent.inject. Reading one before that
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var authRepository: AuthRepository @Inject set
    protected lateinit var userRepository: UserRepository @Inject set
    protected lateinit var mediaRepository: MediaRepository @Inject set
    protected lateinit var fisRepository: FisRankingRepository @Inject set
    protected lateinit var groupRepository: GroupRepository @Inject set
    protected lateinit var matchesRepository: MatchRepository @Inject set
    protected lateinit var leaderboardsRepository: LeaderboardRepository @Inject set

    protected val app by lazy { application as PlanicaApp }
    /**
     * Read once in onCreate and never refreshed, so a sign-in or sign-out later in this activity's
     * life is not seen here.
     */
    protected var firebaseUser: FirebaseUser? = null
        private set
    /**
     * Holds the locale the context was wrapped with. onResume compares it against the current
     * selection, so overwriting it through setLocale changes whether a recreate happens.
     */
    private var locale: Locale? = null
    private val disposables = CompositeDisposable()

    /**
     * Built on first use as an indeterminate dialog that cannot be cancelled. onDestroy's dismiss
     * builds it even if it was never shown.
     */
    private val progressDialog by lazy {
        MaterialDialog.Builder(this).content(R.string.general_loading).cancelable(false).progress(true, 0).build()
    }

    private val handler = Handler()
    private val showProgressRunnable = Runnable {
        // The text is set again on every show, so it follows the current locale and not the one
        // the builder used.
        progressDialog.setContent(this.getLocalizedString(R.string.general_loading))
        progressDialog.show()
    }

    /**
     * When false, onResume and onPause skip the Firebase listener. A subclass has to set it before
     * onResume to take effect.
     */
    private var listenConnection = true

    // Reacts to the Firebase connection state; a lost connection is re-checked against the network after a delay.
    private val connectionListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            snapshot.getValue(Boolean::class.java)?.let {
                if (!it) {
                    // A false value only queues a check one second (1_000 ms) later. A short drop
                    // that the network check does not confirm never leads to navigation.
                    handler.postDelayed(connectionCheckRunnable, 1_000)
                }
            }
        }

        override fun onCancelled(error: DatabaseError?) {
            // Any cancellation of the listener sends the user to ConnectionActivity, with no
            // network check first.
            navigateToConnection()
        }
    }

    private var connectionCheckRunnable = Runnable {
        // Navigates only when the device has no network. If Firebase is disconnected but the
        // network is up, nothing happens.
        if (!isNetworkAvailable()) {
            navigateToConnection()
        }
    }

    private val connectedRef by lazy {
        // ".info/connected" is Firebase's built-in path, which holds true while the client is
        // connected to the database.
        FirebaseDatabase.getInstance().getReference(".info/connected")
    }

    protected fun setToolbarTitle(resId: Int) {
        txt_toolbar_title.text = getString(resId)
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun setScreenName(screenName: String) {
        this.screenName = screenName
    }

    fun sendGAEvent(eventName: String, label: String? = null) {
        // Action is eventName, category is the screen name if one is set, and label is added only
        // when given. The built hit goes through the app's tracker.
        com.google.android.gms.analytics.HitBuilders.EventBuilder().apply {
            setAction(eventName)
            screenName?.let { setCategory(it) }
            label?.let { setLabel(it) }
        }.run { app.getTracker().send(build()) }
    }

    protected fun setLocale(locale: Locale?) {
        this.locale = locale
    }

    protected fun setListenConnection(listenConnection: Boolean) {
        this.listenConnection = listenConnection
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale wrapper goes on first and Calligraphy wraps the result. The stored locale is
        // read from the wrapped context, so it matches the resources in use.
        val localedContext = LocaleManager.wrapContext(newBase)
        locale = LocaleManager.getSelectedLocale(localedContext)
        super.attachBaseContext(CalligraphyContextWrapper.wrap(localedContext))
    }

    protected fun createErrorSnackbar() = showSnackbar(txt_toolbar_title, R.string.general_error)

    protected fun navigateToConnection() {
        startActivity<ConnectionActivity>()
    }

    /**
     * The 200 ms delay means an operation that calls hideProgress within that time never shows the
     * dialog.
     */
    protected fun postShowProgress() = handler.postDelayed(showProgressRunnable, 200)

    protected fun hideProgress() {
        // Removing the pending runnable first stops a dialog that has not appeared yet from
        // showing after the hide.
        handler.removeCallbacks(showProgressRunnable)
        progressDialog.dismiss()
    }

    // Colors the title up to its first space.
    protected fun styleToolbarTitle() {
        val toolbarTitleText = txt_toolbar_title.text
        val spannableString = SpannableString(toolbarTitleText)
        val titleColor = ContextCompat.getColor(this, R.color.toolbar_title_color)
        // The title must contain a space, or these lines throw. For
        // example, "Ski Jump" colors "Ski", characters 0 to 3.
        spannableString.setSpan(ForegroundColorSpan(titleColor), 0, spannableString.indexOf(" "), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        txt_toolbar_title.text = spannableString

        txt_toolbar_subtitle.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so a subclass must call super before touching any
        // repository.
        app.appComponent.inject(this)

        firebaseUser = FirebaseAuth.getInstance().currentUser
    }

    override fun onDestroy() {
        progressDialog.dismiss()
        handler.removeCallbacks(showProgressRunnable)
        // clear disposes every subscription added through addDisposable, so their callbacks cannot
        // reach this destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (listenConnection) {
            connectedRef.removeEventListener(connectionListener)
        }
        // A check still waiting from the connection listener is dropped, so no navigation starts
        // while paused.
        handler.removeCallbacks(connectionCheckRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Recreate when the app locale changed while this activity was in the background.
        if (locale != LocaleManager.getSelectedLocale(this)) {
            // Posting with zero delay runs recreate after onResume returns rather than inside it.
            handler.postDelayed({
                recreate()
            }, 0)
        }
        if (listenConnection) {
            // Firebase calls a newly added ValueEventListener with the current value, so a
            // disconnected state is handled right after resume.
            connectedRef.addValueEventListener(connectionListener)
        }
        // Sent on every resume, not just on creation.
        screenName?.let { trackScreen(it) }
    }

    protected fun showToolbarLogo() {
        img_toolbar_logo.show()
    }

    protected fun setupBackButton() {
        img_toolbar_back.show()
        // The click goes through the open onBackClicked, so a subclass can change what back does.
        img_toolbar_back.setOnClickListener { onBackClicked() }
    }

    protected fun hideBackButton() {
        img_toolbar_back.hide()
    }

    protected open fun onBackClicked() {
        // The event is sent before finish, while the screen name still applies.
        sendGAEvent(UiStrings.backLabel)
        finish()
    }

    protected fun showSettingsButton() {
        img_toolbar_settings.show()
    }
}
