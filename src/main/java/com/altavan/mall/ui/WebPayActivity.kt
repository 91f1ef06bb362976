/*
 * Hosts a web payment page for one order and relays its outcome to the app. start launches it for
 * a result, passing a PayResult and the order number as intent extras. initWeb attaches the web
 * view to web_layout, so it needs initView to have run first. The page calls the "native" bridge:
 * paySuccess closes this flow and opens the success screen, while payFail only shows a message.
 */
package com.altavan.mall.ui

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.just.agentweb.AgentWeb
import com.altavan.commlib.base.BaseActivity
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.mall.R
import com.altavan.mall.model.PayResult
import unnamed.intentData
import unnamed.prepareIntent
import unnamed.putExtraValue
import unnamed.startActivityForResult

class WebPayActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE = 0xcb
        private const val DATA_KEY = "data_key"
        private const val ORDER_NO_KEY = "order_no_key"

        fun start(activity: Activity, result: PayResult, orderNo: String) {
            Intent(activity, WebPayActivity::class.java).prepareIntent().apply {
                putExtraValue(DATA_KEY, result)
                putExtraValue(ORDER_NO_KEY, orderNo)
            }.startActivityForResult(activity, REQUEST_CODE)
        }
    }

    /**
     * Read lazily from the launching intent and passed unchanged to the success screen.
     */
    private val payResult by intentData<PayResult>(DATA_KEY)

    private val orderNo by intentData<String>(ORDER_NO_KEY)

    lateinit var web_layout: LinearLayout

    lateinit var title_text: TextView

    lateinit var btn_back: AlphaImageButton

    var agentWeb: AgentWeb? = null

    override fun initView() {
        web_layout = findViewById(R.id.web_layout)
        title_text = findViewById(R.id.title_text)
        btn_back = findViewById(R.id.btn_back)
        btn_back.setOnClickListener {
            // back() is not true when there is no web history or the web view is not created yet,
            // so the press closes the screen.
            if (agentWeb?.back() != true) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key presses such as system back reach the web page first and fall through only when it
        // does not consume them.
        return if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun initWeb() {
        // The order number fills the %s, so "A1" gives a query of orderId=A1 before the #/paypal
        // fragment.
        val urlStr =
            "https://h5.example/AppH5/index.html?orderId=%s#/paypal".format(
                orderNo
            )
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(this.web_layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(urlStr)
        // The page's JavaScript reaches the JsBridge methods under the name "native".
        agentWeb?.jsInterfaceHolder?.addJavaObject("native", JsBridge())
        this.title_text.text = "Vista App"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_puy_web
    }

    // Exposed to the payment page's JavaScript as "native"
    inner class JsBridge {

        @JavascriptInterface
        fun test(text: String) {

        }

        @JavascriptInterface
        fun paySuccess() {
            // The result is set before finish so the caller receives RESULT_OK with REQUEST_CODE.
            this@WebPayActivity.setResult(RESULT_OK)
            PaySuccessActivity.start(this@WebPayActivity, this@WebPayActivity.payResult)
            // This also closes the prepayment detail screen, so leaving the success screen does
            // not return to a paid order.
            ActivityUtils.finishActivity(PrePaymentDetailActivity::class.java)
            this@WebPayActivity.finish()
        }

        @JavascriptInterface
        fun payFail(text: String) {
            // This only shows the message and leaves this screen open, so the user can retry on
            // the page.
            ToastUtils.showLong(text)
        }

    }

}
