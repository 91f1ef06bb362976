/*
 * Shows one web page inside the app. start puts a title and a URL into the intent, initView shows
 * the title, turns JavaScript on and loads the URL, and the back key walks back through the page's
 * history before it closes the screen.
 */
package com.altavan.community.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.altavan.commlib.base.BaseActivity
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.community.R

/**
 * A web page inside the app, under its title.
 */
class WebActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun getLayoutId(): Int = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(KEY_TITLE)
        findViewById<AlphaImageButton>(R.id.btn_back).setOnClickListener { onBackPressed() }
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.webViewClient = WebViewClient()
        // Without a URL extra nothing is loaded, and the page stays blank under the title.
        intent.getStringExtra(KEY_URL)?.let { webView.loadUrl(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only when the WebView has no page left to go back to does back close the activity.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object Launcher {
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"

        fun start(context: Context, title: String, url: String) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(KEY_TITLE, title).putExtra(KEY_URL, url))
        }
    }
}
