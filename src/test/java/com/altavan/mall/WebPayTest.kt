/*
 * Checks the web pay screen. It is opened with an order's PayResult and its order number, and
 * loads a page whose URL carries that number. Calling the page's JavaScript bridge then reports
 * success. The test expects the screen to start the pay-success screen with the same result and to
 * finish itself.
 */
package com.altavan.mall

import android.content.Intent
import android.webkit.WebView
import android.widget.LinearLayout
import com.altavan.mall.model.PayResult
import com.altavan.mall.ui.PaySuccessActivity
import com.altavan.mall.ui.WebPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPayTest {

    /** The pay page opens for the order, and its success call opens the pay-success screen with the order's result. */
    @Test
    fun paidOrderOpensPaySuccess() {
        val result = PayResult(59.8f, 0L, 1001L, PayResult.GOODS_BUY)
        val intent = Intent(RuntimeEnvironment.getApplication(), WebPayActivity::class.java)
            .putExtra("data_key", result)
            .putExtra("order_no_key", "PAY1001")
        val activity = Robolectric.buildActivity(WebPayActivity::class.java, intent).setup().get()

        // The WebView is not in the layout file but is the first child added to web_layout.
        val webView = activity.findViewById<LinearLayout>(R.id.web_layout).getChildAt(0) as WebView
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("orderId=PAY1001"))

        // The bridge the page reaches under the JavaScript name "native".
        val bridge = shadowOf(webView).getJavascriptInterface("native") as WebPayActivity.JsBridge
        // Called directly, as the page's script would call it after payment.
        bridge.paySuccess()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PaySuccessActivity::class.java.name, next.component!!.className)
        assertEquals(result, next.getParcelableExtra<PayResult>("EXTRA_PAY_RESULT"))
        // The pay screen closes itself once it hands over to the success screen.
        assertTrue(activity.isFinishing)
    }
}
