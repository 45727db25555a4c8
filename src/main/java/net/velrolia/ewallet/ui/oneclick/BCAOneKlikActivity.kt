/*
 * Registers OneKlik through a web page that the server returns. onCreate builds a device data
 * string, sends it in an OneKlikAddRequest through RegisterOneklikLoader and observes the result.
 * LOADING shows progress and ERROR shows the error message. SUCCESS picks urlIn or urlEn by the
 * session language and passes it to loadWebUrl. loadWebUrl shows the WebView, enables JavaScript,
 * loads the page and installs clients that watch the loaded URLs and window closing; these finish
 * the activity, setting RESULT_OK with a "data" extra on the success paths.
 */
package net.velrolia.ewallet.ui.oneclick

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds
import app.core.SessionManager
import app.util.getErrorMessage
import app.net.model.ApiResponse2
import app.network.request.OneKlikAddRequest
import app.model.response.OneKlikAdd
import app.ewallet.repository.RegisterOneklikLoader
import app.ui.LockScreenActivity
import app.payment.callbacks.PaymentViewModel
import net.velrolia.ewallet.R
import timber.log.Timber

class BCAOneKlikActivity : LockScreenActivity() {

    /**
     * Only the accountRepository of this view model and its appExecutors are used.
     */
    lateinit var _vmAccount: PaymentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bcaone_klik)

        _vmAccount = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { super.onBackPressed() }
        findViewById<Toolbar>(ViewIds.vToolbar).setTitle("Add OneKlik")

        // Device data sent with the request: "<android id>||<webview user agent>"
        var userAgent = ""
        // For example, an android id "abc" and a user agent "UA" give "abc||UA"; if both lookups
        // fail, the result is just "||".
        val sb = StringBuilder()
        var androidId: String
        // Any exception leaves androidId empty, and the separator is still appended.
        try {
            androidId = Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            androidId = ""
        }
        sb.append(androidId).append("||")
        try {
            // A temporary WebView is created only to read its default user agent string; a failure
            // leaves userAgent empty.
            val webViewUserAgent: String = WebView(this).settings.userAgentString
            userAgent = webViewUserAgent
        } catch (e: Exception) { }
        val deviceData = sb.append(userAgent).toString()

        RegisterOneklikLoader(_vmAccount.accountRepository, OneKlikAddRequest(deviceData), _vmAccount.accountRepository.appExecutors)
                .result.observe(this, Observer {
                    when (it.status) {
                        ApiResponse2.Status2.SUCCESS -> {
                            findViewById<LinearLayout>(ViewIds.progress).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
                            // Language "in" picks urlIn, and any other value picks urlEn; a null
                            // data object or URL loads nothing, and the WebView stays hidden.
                            if (SessionManager.getInstance().language == "in") {
                                (it.data as OneKlikAdd?)?.let {
                                    it.urlIn?.let {
                                        loadWebUrl(it)
                                    }
                                }
                            } else {
                                (it.data as OneKlikAdd?)?.let {
                                    it.urlEn?.let {
                                        loadWebUrl(it)
                                    }
                                }
                            }
                        }
                        ApiResponse2.Status2.ERROR -> {
                            findViewById<LinearLayout>(ViewIds.progress).visibility = View.GONE
                            findViewById<WebView>(ViewIds.webview).visibility = View.GONE
                            // The error text comes from the resource through getErrorMessage.
                            findViewById<AppCompatTextView>(ViewIds.messageError).text = it.getErrorMessage()
                            findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
                        }
                        ApiResponse2.Status2.LOADING -> {
                            findViewById<WebView>(ViewIds.webview).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.progress).visibility = View.VISIBLE
                        }
                        else -> {
                        }
                    }
                }
        )
    }

    /**
     * Shows the WebView, turns on JavaScript and starts loading, then installs the clients that
     * decide when the activity finishes.
     */
    fun loadWebUrl(url: String) {

        findViewById<WebView>(ViewIds.webview).visibility = View.VISIBLE

        val websettings = findViewById<WebView>(ViewIds.webview).settings
        websettings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.webview).loadUrl(url)
        // Multiple-window support is turned on here; onCloseWindow below ends the activity when
        // the page closes its window.
        findViewById<WebView>(ViewIds.webview).settings.setSupportMultipleWindows(true)
        findViewById<WebView>(ViewIds.webview).webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning the default result lets the WebView load every navigation itself.
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This version of the callback also fires for failed sub-resources; only a failed
                // main page replaces the whole page with the error view.
                super.onReceivedError(view, request, error)
                // A null request is handled like a main-frame failure.
                if (request != null && !request.isForMainFrame) return
                findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.progress).visibility = View.GONE
                findViewById<WebView>(ViewIds.webview).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.messageError).text = error?.description.toString()
                findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
            }

            // Every loaded resource URL is checked, sub-resources included. A URL containing
            // "oneklik/failed" finishes the activity without setting a result. One containing
            // "oneklik/success" sets RESULT_OK and finishes after 2500 ms. Each matching URL posts
            // its own delayed finish.
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                if (url?.contains("oneklik/failed")==true) {
                    finish()
                } else if (url?.contains("oneklik/success")==true) {
                    // Handler() uses the current thread's looper, so the delayed finish runs on
                    // the main thread.
                    Handler().postDelayed(Runnable {
                        setResult(RESULT_OK, Intent().apply {
                            putExtra("data", "data")
                        })
                        finish()
                    }, 2500)
                }
                Timber.d(url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.VISIBLE
            }
        }

        findViewById<WebView>(ViewIds.webview).webChromeClient = object : WebChromeClient() {

            // The progress runs from 0 to 100 and the bar is hidden at 100; onPageStarted shows it
            // again for the next page.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ProgressBar>(ViewIds.vProgress).progress = newProgress
                if (newProgress == 100) {
                    findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
                }
            }

            // Reached when the page closes its window, for example by calling window.close(); this
            // ends the flow with RESULT_OK.
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                Timber.d("onCloseWindow")
                setResult(RESULT_OK, Intent().apply {
                    putExtra("data", "data")
                })
                finish()
            }
        }
    }
}
