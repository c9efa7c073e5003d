/*
 * Shows a web page with a toolbar title, both read from intent extras. When an extra is missing,
 * the app's legal terms URL and title are used instead. The page loads in a WebView with
 * JavaScript and DOM storage turned on. The progress bar stays visible until onPageFinished hides
 * it and shows the WebView. Links followed inside the page are handed to another app.
 */
package ag.sportradar.android.planica.ui.wizard

import ag.sportradar.android.planica.hide
import ag.sportradar.android.planica.show
import ag.sportradar.android.planica.ui.base.BaseActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.android.synthetic.main.activity_legal_terms.*
import si.triglav.triglavrekord.R

class LegalTermsActivity : BaseActivity() {

    /**
     * Callers put the URL as a String extra and the title as an Int string resource id under these
     * keys.
     */
    companion object extraKeys {
        val urlKey: String = ".ARG_URL"

        val titleResIdKey: String = ".ARG_TITLE_RES_ID"
    }


    /**
     * The value is read once, on first access through the url getter in onCreate. A missing extra
     * gives null, which is replaced by the default URL.
     */
    private val urlLazy by lazy {
        intent.getStringExtra(urlKey)
                ?: getString(R.string.general_legal_terms_url)
    }

    private val titleResIdLazy by lazy {
        // If the key is absent, getIntExtra returns the default legal terms title resource.
        intent.getIntExtra(titleResIdKey, R.string.general_legal_terms)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal_terms)

        setSupportActionBar(toolbar_legal_terms as Toolbar)

        setToolbarTitle(titleResId)

        setupBackButton()

        web_view_legal_terms.settings.javaScriptEnabled = true
        web_view_legal_terms.settings.loadWithOverviewMode = true
        web_view_legal_terms.settings.domStorageEnabled = true
        web_view_legal_terms.webChromeClient = WebChromeClient()
        web_view_legal_terms.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                web_view_legal_terms?.show()
                pb_legal_terms?.hide()
            }

            // Links inside the page open in an external browser
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                // Returning true stops the WebView from loading the link itself, so it keeps
                // showing the first document.
                return true
            }
        }
        web_view_legal_terms.loadUrl(url)
    }

    /**
     * Both getters simply hand back the lazily read values.
     */
    private val titleResId: Int
        get() = titleResIdLazy

    private val url: String
        get() = urlLazy
}
