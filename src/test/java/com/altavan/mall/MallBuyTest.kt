/*
 * Walks the mall purchase flow through real activities against MallTestBackend. A good's detail
 * opens the buy dialog, and the pre-payment screen takes a new address from the address form and
 * its place picker. Submitting then reaches the web pay page, and the backend's order list and
 * order info are checked afterwards. Robolectric only records started intents, so each step finds
 * the next one with started and builds the activity from it, and results travel back through
 * receiveResult. A second test checks that the buy dialog's count is clamped when an option with
 * less stock is picked.
 */
package com.altavan.mall

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.altavan.mall.ui.GoodsDetailActivity
import com.altavan.mall.ui.InputAddressActivity
import com.altavan.mall.ui.PrePaymentDetailActivity
import com.altavan.mall.ui.WebPayActivity
import com.altavan.sportdv.ui.profile.LocationCityActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.IndexItem
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MallBuyTest {
    private val server = MallTestBackend()
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.close()

    /** The next start of an activity of this class. */
    private fun started(screen: Class<*>) =
        waitFor { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == screen.name } }

    /** Picks the named places, one a step, in the address picker the form opened, and hands its answer back to the form. */
    private fun pick(form: InputAddressActivity, vararg names: String) {
        // The click on the form's field started the picker, and this intent is also the request
        // that the form's result is matched against.
        val request = started(LocationCityActivity::class.java)
        val picker = Robolectric.buildActivity(LocationCityActivity::class.java, request).setup().get()
        for (name in names) {
            // takeIf turns a missing name (index -1) into null, so waitFor keeps polling until the
            // adapter holds an IndexItem whose chinese() equals the name.
            val position = waitFor { picker.cityAdapter.data.indexOfFirst { (it as? IndexItem<*>)?.data?.chinese() == name }.takeIf { it >= 0 } }
            // The item listener is called directly with the list view, and each call moves the
            // picker one level deeper.
            picker.cityAdapter.onItemClickListener.onItemClick(picker.cityAdapter, picker.findViewById(R.id.rv_address_list), position)
        }
        // The picker's result code and intent are handed to the form as if the picker had
        // finished.
        shadowOf(form).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** The address row's lines that show: the prompt while there is no address, else the address's name, phone and address. */
    private fun addressShown(prePayment: Activity) = listOf(R.id.title, R.id.receiver_text, R.id.phone_text, R.id.address_detail_text)
        .map { prePayment.findViewById<TextView>(it) }.filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() }

    /** A liked good's detail buys it with a new address (a state, then a city of it), and the order reaches the web pay page unpaid. */
    @Test
    fun buyingAGoodWithANewAddressReachesWebPay() {
        // Sending the activation mail and then calling the activation endpoint verifies the email,
        // which orders need (MallOrderTest sees -100 without it).
        runBlocking { server.mallApi.sendActivationMail() }
        server.call("mall/user/activate")
        // The last good on the first page of the like list, 20 a page, is the one bought.
        val good = runBlocking { server.mallApi.getLikeList(1, 20) }.data.list.last()
        // The good's picture URL answers 200, so the detail page can load it.
        assertEquals(200, (URL(good.pic).openConnection() as HttpURLConnection).responseCode)
        // The good is started with the application context, so the intent is recorded on the
        // application's shadow that started reads.
        GoodsDetailActivity.start(good, app)
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, started(GoodsDetailActivity::class.java)).setup().get()
        detail.findViewById<View>(R.id.buy_text).performClick()
        // waitFor polls until the latest dialog has a btn_convert view, then clicks it.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_convert) }.performClick()

        val prePayment = Robolectric.buildActivity(PrePaymentDetailActivity::class.java, started(PrePaymentDetailActivity::class.java)).setup().get()
        // The pre-payment state must arrive before the address row settles.
        waitFor { prePayment.viewModel.prePaymentState.value }
        // With no saved address only the title prompt is shown and non-empty.
        assertEquals(listOf("Please enter a shipping address"), waitFor { addressShown(prePayment).takeIf { it.isNotEmpty() } })
        prePayment.findViewById<View>(R.id.address_row).performClick()
        val addressIntent = started(InputAddressActivity::class.java)
        val form = Robolectric.buildActivity(InputAddressActivity::class.java, addressIntent).setup().get()
        // Each field is a compound view, so its text is set on the edit_text inside it.
        mapOf(R.id.name_input to "Ann", R.id.mobile_input to "5550100", R.id.address1_input to "1 Main St", R.id.address2_input to "Apt 2", R.id.code_input to "90001")
            .forEach { (id, text) -> form.findViewById<View>(id).findViewById<EditText>(R.id.edit_text).setText(text) }
        // city_input takes two picks (state, then city); area_input takes one, and the final order
        // records Los Angeles as its city, not San Diego.
        form.findViewById<View>(R.id.city_input).performClick()
        pick(form, "California", "San Diego")
        form.findViewById<View>(R.id.area_input).performClick()
        pick(form, "Los Angeles")
        form.findViewById<View>(R.id.submit_button).performClick()
        // The form sets a result only after the backend saves the address, so the result is
        // awaited.
        waitFor { shadowOf(form).resultIntent }
        // The form's result is delivered to the pre-payment screen under the request that started
        // the form.
        shadowOf(prePayment).receiveResult(addressIntent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        // Once an address is set the title prompt hides, leaving three lines: name, phone and
        // address.
        val address = waitFor { addressShown(prePayment).takeIf { it.size == 3 } }
        assertEquals(listOf("Ann", "5550100"), address.take(2))
        // The address line ends with address1, a space and address2.
        assertTrue(address[2].endsWith("1 Main St Apt 2"))

        prePayment.findViewById<View>(R.id.submit_button).performClick()
        // The web pay screen is only opened and finished; the order already exists on the backend
        // by then.
        Robolectric.buildActivity(WebPayActivity::class.java, started(WebPayActivity::class.java)).setup().get().finish()
        val order = runBlocking { server.mallApi.getOrderInfo(runBlocking { server.mallApi.getOrderList(1, 20) }.data.list.single().order.orderId) }.data
        assertEquals(good.id, order.orderItem.productId)
        // An order status of 0 is the unpaid state that the order is expected to reach.
        assertEquals(0, order.order.orderStatus)
        assertEquals(listOf("California", "Los Angeles"), listOf(order.receiveAddress.province, order.receiveAddress.city))

        // A second order, of another good in its one size, is placed as well.
        val other = runBlocking { server.mallApi.getRecommendList(1, 20) }.data.list[1]
        // The second good on the recommend list is bought next.
        GoodsDetailActivity.start(other, app)
        val otherDetail = Robolectric.buildActivity(GoodsDetailActivity::class.java, started(GoodsDetailActivity::class.java)).setup().get()
        otherDetail.findViewById<View>(R.id.buy_text).performClick()
        // The dialog is awaited until its attribute group has children, since the options fill in
        // after it opens.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { (it.findViewById<ViewGroup>(R.id.goods_attr)?.childCount ?: 0) > 0 } }
        (dialog.findViewById<ViewGroup>(R.id.goods_attr).getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.btn_convert).performClick()
        val otherPrePayment = Robolectric.buildActivity(PrePaymentDetailActivity::class.java, started(PrePaymentDetailActivity::class.java)).setup().get()
        waitFor { otherPrePayment.viewModel.prePaymentState.value }
        // The second order's screen shows the address the first one saved.
        assertEquals(address, waitFor { addressShown(otherPrePayment).takeIf { it.isNotEmpty() } })
        // The address is already filled in, so the order is submitted without visiting the form.
        otherPrePayment.findViewById<View>(R.id.submit_button).performClick()
        // Only the start of the web pay screen is awaited; the order count is read from the
        // backend.
        started(WebPayActivity::class.java)
        // Both purchases appear on the first page of the order list.
        assertEquals(2, runBlocking { server.mallApi.getOrderList(1, 20) }.data.list.size)
    }

    /** A count raised on the good's own stock comes down to the stock of the colour then chosen (grey: 5). */
    @Test
    fun choosingAColourWithLessStockLowersTheCount() {
        // The first good on the recommend list is the one the class comment gives a stock of 5 for
        // grey.
        GoodsDetailActivity.start(runBlocking { server.mallApi.getRecommendList(1, 20) }.data.list.first(), app)
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, started(GoodsDetailActivity::class.java)).setup().get()
        detail.findViewById<View>(R.id.buy_text).performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { (it.findViewById<ViewGroup>(R.id.goods_attr)?.childCount ?: 0) > 0 } }
        // Six taps raise the count above 5 before any option is picked.
        repeat(6) { dialog.findViewById<View>(R.id.add_count).performClick() }
        (dialog.findViewById<ViewGroup>(R.id.goods_attr).getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        // Picking the option clamps the count down to that option's stock.
        assertEquals("5", dialog.findViewById<TextView>(R.id.count_text).text.toString())
    }
}
