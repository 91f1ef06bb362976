/*
 * Drives the mall's view models and order screens against MallTestBackend. saveAddress, prePayment
 * and verifyEmail seed an address, load a pre-order for a fixed parameter and activate the
 * account's email, and each test combines them in its own order. The tests cover refusing an order
 * until the email is verified, confirming receipt of a paid order from its detail screen, and
 * keeping coins, orders and user info apart between accounts.
 */
package com.altavan.mall

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.altavan.mall.model.CreatePreOrderParameter
import com.altavan.mall.model.rep.BayOrderResult
import com.altavan.mall.model.rep.OrderAddress
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.ui.OrderDetailActivity
import com.altavan.mall.ui.OrderListActivity
import com.altavan.mall.viewmodel.InputAddressViewModel
import com.altavan.mall.viewmodel.PrePaymentViewModel
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.sportdv.db.LocalDataBase
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.InputAddressRepository
import unnamed.PrePaymentRepository
import unnamed.SendEmailRepository
import unnamed.SpHelper
import unnamed.UserDaoImpl

@RunWith(RobolectricTestRunner::class)
class MallOrderTest {
    private val server = MallTestBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.close()

    /**
     * Saves one complete address through the view model and returns it; orders are placed with its
     * addressId.
     */
    private fun saveAddress(): OrderAddress {
        val input = InputAddressViewModel(InputAddressRepository(server.mallApi), app)
        input.inputModel.value!!.apply {
            inputName = "Ann"; inputMobile = "5550100"; inputAddress1 = "1 Main St"; inputAddress2 = "Apt 2"; inputCity = "CA"; inputCode = "94000"
        }
        input.submit()
        return (input.submitResult.await() as ResultState.Success).data
    }

    private fun prePayment(): PrePaymentViewModel {
        // The repository is given a user DAO over a database built for this application.
        val prePayment = PrePaymentViewModel(PrePaymentRepository(server.mallApi, UserDaoImpl(LocalDataBase.create(app))))
        prePayment.parameter = CreatePreOrderParameter(1, "SKU1-0", 2, 1, null)
        // The pre-order is requested and then awaited, so callers can read prePaymentState and
        // paymentInfo at once.
        prePayment.getOrderInfo()
        prePayment.prePaymentState.await()
        return prePayment
    }

    private fun verifyEmail() {
        val email = SendEmailViewModel(SendEmailRepository(server.mallApi))
        email.sendActivationMail()
        assertTrue(email.activationState.await() is ResultState.Success)
        // Calling the activation endpoint stands for opening the mail's link; only after it does
        // the user info report isVerify 1.
        server.call("mall/user/activate")
        email.getUserInfo()
        assertEquals(1, (email.userInfoState.await() as ResultState.Success).data.isVerify)
    }

    /** An order is refused with -100 until the email is verified through the activation mail; then it is placed. */
    @Test
    fun orderNeedsAVerifiedEmail() {
        val address = saveAddress()
        val prePayment = prePayment()
        val model = prePayment.prePaymentState.value!!.data!!
        // The pre-order picks up the address that was just saved.
        assertEquals(address.addressId, model.getOrderAddress()!!.addressId)
        assertEquals(59.8f, prePayment.paymentInfo.value!!.amount.get(), 0.001f)
        // The account starts with 300 coins, all of which the pre-order offers.
        assertEquals(300L, prePayment.paymentInfo.value!!.haveIntegrals)

        prePayment.generateOrder(address.addressId, "")
        val refused = prePayment.orderState.await() as ResultState.Error
        // Without a verified email the order fails with error code -100.
        assertEquals(-100, refused.error.errCode)

        verifyEmail()
        // Coins are switched on before the second attempt, and the placed order records all 300 as
        // used.
        prePayment.paymentInfo.value!!.useCoins(true)
        prePayment.generateOrder(address.addressId, "")
        // The predicate skips values until a Success arrives, since the refused attempt left an
        // Error in orderState.
        val placed = prePayment.orderState.await { it is ResultState.Success } as ResultState.Success<BayOrderResult>
        assertEquals(59.8f, placed.data.order.payAmount, 0.001f)
        assertEquals(300L, placed.data.order.usedIntegrals)
        // The pay order id is "PAY" followed by the order id.
        assertEquals("PAY${placed.data.order.orderId}", placed.data.payOrderId)
    }

    /** A paid order is listed, its detail shows its goods and amount and offers receipt once shipped, and confirming receipt completes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its window shows, so the goods picture is fetched
    fun confirmReceiptOfAPaidOrder() {
        val address = saveAddress()
        verifyEmail()
        val prePayment = prePayment()
        prePayment.generateOrder(address.addressId, "")
        val order = (prePayment.orderState.await() as ResultState.Success).data.order
        // The order is marked paid directly on the backend, with no pay screen involved.
        server.call("mall/order/pay", mapOf("orderId" to order.orderId.toString()))

        val list = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        // waitFor polls until the list has laid out its first row.
        val row = waitFor { list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0) }
        assertEquals("Action camera case", row.findViewById<TextView>(R.id.goods_name).text.toString())
        row.performClick()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val info = detail.viewModel.orderInfoState.await().data!!
        assertEquals("Ann", info.receiveAddress.firstname)
        // A paid order's orderTime differs from its createTime.
        assertNotEquals(info.order.createTime, info.order.orderTime)
        // The goods amount is the price of its two goods, and the goods picture shows.
        assertEquals("$59.80", detail.findViewById<TextView>(R.id.product_price_text).text.toString())
        // takeIf turns false into null, so waitFor keeps polling until the picture has loaded.
        waitFor { detail.findViewById<SimpleDraweeView>(R.id.goods_image).hierarchy.hasImage().takeIf { it } }

        // The receipt button is awaited until it shows and has been laid out with a width.
        waitFor { detail.findViewById<View>(R.id.receipt_button).takeIf { it.isShown && it.width > 0 } }.performClick()
        // Confirming receipt sets shoppingStatus to 2, both in the view model's state and on the
        // backend.
        assertEquals(2, detail.viewModel.orderState.await().data!!.shoppingStatus)
        assertEquals(2, runBlocking { server.mallApi.getOrderInfo(order.orderId) }.data.order.shoppingStatus)
    }

    /** Each account has a mall of its own (coins, orders, user info); without a session only the goods answer. */
    @Test
    fun eachAccountKeepsItsOwnMall() = runBlocking {
        verifyEmail()
        val address = saveAddress()
        val prePayment = prePayment()
        prePayment.generateOrder(address.addressId, "")
        prePayment.orderState.await()
        server.mallApi.signToday()
        // The daily sign-in adds 10 coins to the starting 300.
        assertEquals(310, server.mallApi.getAccountInfo().data.akb)

        // After switching to Bob, every call acts as Bob's account.
        server.signIn("bob@example.org")
        assertEquals(300, server.mallApi.getAccountInfo().data.akb)
        // Ann's order is not visible to Bob.
        assertEquals(listOf<Any>(), server.mallApi.getOrderList(1, 20).data.list)
        assertEquals("bob@example.org", server.mallApi.getUserInfo().data.email)

        // An empty token means no session: account calls answer code 520, while the goods list
        // still returns its 3 goods.
        SpHelper.putString("SP_USER_TOKEN", "")
        assertEquals(520, server.mallApi.getAccountInfo().code)
        assertEquals(3, server.mallApi.getGoodsList(1, 20, "").data.list.size)
    }
}
