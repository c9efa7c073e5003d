/*
 * Application class that sets up app-wide services when the process starts. attachBaseContext
 * wraps the base context with LocaleManager before onCreate runs. onCreate then starts crash
 * reporting, builds the Dagger AppComponent that the rest of the app reads through the public
 * field, and initializes Twitter, the default Calligraphy font and Joda time data. The analytics
 * Tracker is only created on first request and is then shared for the life of the process.
 */
package ag.sportradar.android.planica

import ag.sportradar.android.planica.constants.LocaleManager
import ag.sportradar.android.planica.di.AppComponent
import ag.sportradar.android.planica.di.DaggerAppComponent
import ag.sportradar.android.planica.di.module.ApplicationModule
import ag.sportradar.android.planica.di.module.NetworkModule
import ag.sportradar.android.planica.di.module.RepositoryModule

import android.content.Context
import android.util.Log

import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig

import si.triglav.triglavrekord.R

import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class PlanicaApp: android.support.multidex.MultiDexApplication() {

    /**
     * Assigned in onCreate by initAppComponent, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appComponent: AppComponent

    private var tracker: Tracker? = null

    private fun initAppComponent() {
        appComponent = DaggerAppComponent.builder()
                .setApplicationModule(ApplicationModule(this))
                .setNetworkModule(NetworkModule(System.getProperty("planica.baseUrl", "https://backend.example/api/"), false))
                .setRepositoryModule(RepositoryModule())
                .build()
    }

    private fun initTwitter() {
        val twitterAuthConfig = TwitterAuthConfig(getString(R.string.twitter_key), getString(R.string.twitter_secret))
        val twitterConfig = TwitterConfig.Builder(this)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(twitterAuthConfig)
                .debug(false)
                .build()
        Twitter.initialize(twitterConfig)
    }

    private fun initCrashlytics() {
        Fabric.with(this, Crashlytics())
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped before anything else runs, so resources load in the locale
        // LocaleManager configures.
        super.attachBaseContext(LocaleManager.wrapContext(base))
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before the other setup steps, so Crashlytics is already registered while they
        // execute.
        initCrashlytics()
        initAppComponent()
        initTwitter()

        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/open_sans_regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())
        net.danlew.android.joda.JodaTimeAndroid.init(this)
    }

    /**
     * Synchronized, so concurrent first calls create only one Tracker and every later call returns
     * the cached instance. Advertising ID collection is switched on once, at creation.
     */
    @Synchronized fun getTracker(): Tracker {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0")
            tracker?.enableAdvertisingIdCollection(true)
        }
        return tracker as Tracker
    }

    fun getAppVersion(): String = "2.1.0"
}
