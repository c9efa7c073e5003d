/*
 * Top-level extension and helper functions shared across the app, compiled into the
 * PlanicaExtensionsKt class for Java callers. They cover unit conversion, RxJava threading,
 * localized strings and number formatting through LocaleManager, and analytics through the
 * PlanicaApp tracker and Firebase. They also hold API-level branches for vibration, text
 * appearance and HTML, plus small view, keyboard, network and validation helpers. The functions
 * keep no state of their own, and trackScreen needs the application object to be a PlanicaApp.
 */
@file:JvmName("PlanicaExtensionsKt")
package ag.sportradar.android.planica

import ag.sportradar.android.planica.constants.LocaleManager
import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.text.Html
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Scales by densityDpi over the 160 dpi baseline; for example, 10 at 480 dpi gives 10 * 3 = 30 px.
 * Font scale is not applied.
 */
fun dpToPx(i:Int, context: Context): Float {
    val metrics = context.resources.displayMetrics
    val px = i * (metrics.densityDpi.toDouble() / DisplayMetrics.DENSITY_DEFAULT)
    return px.toFloat()
}

/**
 * Goes through TypedValue with the SP unit, so the user's font scale is applied on top of density.
 */
fun spToPx(i:Int, context: Context): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, i.toFloat(), context.resources.displayMetrics)
}

/**
 * Passes this group as parent so the layout root's LayoutParams are resolved against it; with the
 * default false, the view is returned unattached.
 */
fun ViewGroup.inflate(layoutId:Int, attachToRoot:Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

/**
 * Work runs on a new thread per subscription and callbacks arrive on the main thread. The caller
 * owns the returned Disposable and must dispose it to stop callbacks.
 */
fun Completable.subscribeCompletable(onSuccess:() -> Unit, onError:(Throwable) -> Unit): Disposable {
    return subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError)
}

/**
 * Same threading as subscribeCompletable; onSuccess receives the emitted value on the main thread.
 */
fun <T> Single<T>.subscribeSingle(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError)
}

/**
 * A null view shows nothing and returns null. The text is resolved through the locale-wrapped
 * context.
 */
fun Context.showSnackbar(view: View?, resId: Int) =
        view?.let { Snackbar.make(it, getLocalizedString(resId), Snackbar.LENGTH_SHORT).show() }

fun Long.formatNumber(): String =
        NumberFormat.getIntegerInstance(LocaleManager.SLOVENIAN).format(this)


/**
 * Wraps the context on each call, so the string follows the locale LocaleManager holds at that
 * moment.
 */
fun Context.getLocalizedString(resId: Int):String = LocaleManager.wrapCurrentContext(this).getString(resId)

// Replaces every character with '*' when masking is on and the text is longer than two characters
fun String.maskText(mask: Boolean) = if (mask && length > 2) replace(".".toRegex(), "*") else this

/**
 * The cast throws ClassCastException if the application is not a PlanicaApp. The screen name stays
 * set on the shared tracker for later hits.
 */
fun Activity.trackScreen(screenName: String) {
    val tracker = (application as PlanicaApp).getTracker()
    tracker.setScreenName(screenName)
    tracker.send(com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build())
}

fun Context.logEvent(event: String, params: Map<String, String>? = null) =
        FirebaseAnalytics.getInstance(this).logEvent(event,
                params?.let {
                    // Each map entry becomes a string extra; a null map sends the event with no
                    // parameters bundle.
                    Bundle().apply { it.forEach { (key, value) -> putString(key, value) } }
                })

/**
 * Inside this extension, vibrate(timeout) resolves to the Vibrator member overload rather than
 * recursing, because members win over extensions.
 */
@Suppress("DEPRECATION")
fun Vibrator.vibrate(timeout: Long) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrate(VibrationEffect.createOneShot(timeout, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrate(timeout)
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.setVisible(visible: Boolean) {
    if (visible) show() else hide()
}

/**
 * The finally block recycles the TypedArray even when query throws.
 */
inline fun View.withStyledAttributes(
        set: AttributeSet?,
        styleableRes: IntArray,
        crossinline query: TypedArray.() -> Unit) {
    val typedArray = context.theme.obtainStyledAttributes(set, styleableRes, 0, 0)
    try {
        typedArray.query()
    } finally {
        typedArray.recycle()
    }
}

// Loads the flag image from the bundled assets, falling back to the USA flag
fun ImageView.loadFlag(flag:String?) {
    Glide.with(context).load("file:///android_asset/flags/${flag ?: "USA"}.png").apply(RequestOptions().dontAnimate()).into(this)
}

@Suppress("DEPRECATION")
fun TextView.setTextAppearanceCompat(style: Int) {
    // Below API 23 only the overload taking a Context exists.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        setTextAppearance(context, style) else setTextAppearance(style)
}
fun TextView.setDateText(date: Long) {
    // The formatter is built on each call and uses the device's default locale and time zone.
    text = (SimpleDateFormat("dd.MM.yyyy | HH:mm", Locale.getDefault()).format(Date(date)))
}

fun TextView.setTopDrawable(drawable: Drawable) = setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)

@Suppress("DEPRECATION")
fun TextView.setHtmlText(text: String) {
    // Flag 0 is the legacy HTML parsing mode.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) this.text = (Html.fromHtml(text)) else this.text = (Html.fromHtml(text, 0))
}

fun Activity.hideKeyboard(): Boolean {
    // Only acts when a view has focus, whose window token is needed to dismiss the soft keyboard.
    if (currentFocus != null) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        return false
    }
    return false
}


fun Context.isNetworkAvailable(): Boolean
        = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
    // Gives false when there is no active network, rather than failing on null.
    activeNetworkInfo?.isConnected ?: false
}

fun Fragment.isFragmentReady(): Boolean =
        isAdded && activity?.isDestroyed == false && context != null

/**
 * Text made only of whitespace counts as empty.
 */
fun EditText.isEmpty() = text.trim().isEmpty()

fun String.isValidEmail(): Boolean = android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()

fun String.capitalizeWords(): String {
    // Uppercases each ASCII letter that follows a word boundary, so "hello world" becomes "Hello
    // World". Letters outside a-z are left as they are.
    return replace("\\b[a-zA-Z]".toRegex()) { it.value.toUpperCase() }
}

// View hide/enable/disable extensions
fun View.hide() {
    visibility = View.GONE
}

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}
