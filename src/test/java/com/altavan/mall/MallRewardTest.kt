/*
 * Checks that claiming a coin gift depends on email verification, driving the view models against
 * the loopback backend the way the screens would. The flow is strict: the first claim is refused,
 * an activation mail is sent and its link called, the second claim succeeds and adds coins, and a
 * third is refused. Each step reads its result by running the main looper until the LiveData holds
 * a fitting value.
 */
package com.altavan.mall

import android.app.Activity
import android.widget.TextView
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.RewardViewModel
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.UserAccountViewModel
import com.altavan.sportdv.db.LocalDataBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.RewardRepository
import unnamed.SendEmailRepository
import unnamed.UserDaoImpl

@RunWith(RobolectricTestRunner::class)
class MallRewardTest {
    /**
     * Starts the backend with a new account signed in; tearDown closes it after each test.
     */
    private val server = MallTestBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read builds a new UserDaoImpl over a newly created LocalDataBase.
     */
    private val userDao get() = UserDaoImpl(LocalDataBase.create(app))

    @After
    fun tearDown() = server.close()

    /** Claiming a coin gift is refused until the email is verified, then adds its coins once, which the coin history names. */
    @Test
    fun coinGiftNeedsAVerifiedEmail() {
        val rewards = RewardViewModel(RewardRepository(server.mallApi, userDao))
        rewards.getOrderList(0)
        // single() also asserts that the backend offers exactly one gift.
        val gift = rewards.orderListState.await().data!!.single()
        // The claim call takes an activity, so a plain one is brought up to resumed.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        rewards.userReceivedGift(activity, gift)
        assertEquals(-100, (rewards.giftState.await() as ResultState.Error).error.errCode)

        val email = SendEmailViewModel(SendEmailRepository(server.mallApi))
        email.sendActivationMail()
        // Awaited so the mail is sent before its link is called below.
        email.activationState.await()
        // Calls the activation link on the backend directly, since the app never calls it.
        server.call("mall/user/activate")

        rewards.userReceivedGift(activity, gift)
        // giftState still holds the earlier Error, so the check waits for a new Success rather
        // than taking the old value.
        rewards.giftState.await { it is ResultState.Success }
        val account = UserAccountViewModel(server.mallApi, app)
        account.loadUserInfo()
        // A new account shows 300 coins on the screen tests, so 350 means this gift added 50.
        assertEquals(350, account.getAccountInfoData().await().akb)
        // coinHistory()[0] is the All list; its first row is this claim.
        assertEquals("Claimed a gift", coinHistoryRow(coinHistory()[0]).findViewById<TextView>(R.id.detail_text).text.toString())

        rewards.userReceivedGift(activity, gift)
        // Waits for an Error because the LiveData now holds the Success from the second claim.
        assertEquals(602, (rewards.giftState.await { it is ResultState.Error } as ResultState.Error).error.errCode)
    }
}
