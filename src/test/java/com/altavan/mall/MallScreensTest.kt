package com.altavan.mall

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.altavan.mall.databinding.ActivityRewardDetailBinding
import com.altavan.mall.model.SignChildBean
import com.altavan.mall.model.rep.RepCoinDetail
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.ui.AllRewardActivity
import com.altavan.mall.ui.GoodsDetailActivity
import com.altavan.mall.ui.RewardDetailActivity
import com.altavan.mall.ui.ScanGoodsListActivity
import com.altavan.mall.ui.SignInActivity
import com.altavan.mall.ui.adapter.GoodsAdapter
import com.altavan.mall.ui.dialogFragment.SurprisedTaskDialogFragment
import com.altavan.mall.ui.fragment.AllRewardFragment
import com.altavan.mall.ui.fragment.SurprisedFragment
import com.altavan.community.upload.UploadService
import com.altavan.sportdv.BackendTestHelper
import com.altavan.sportdv.ui.MainActivity
import com.altavan.sportdv.ui.account.EmailLoginFragment
import com.altavan.sportdv.ui.account.LoginHostActivity
import com.altavan.sportdv.ui.profile.AccountActivity
import com.altavan.sportdv.widgets.EditTextMoveClearView
import com.chad.library.adapter.base.BaseQuickAdapter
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
import unnamed.SpHelper

@RunWith(RobolectricTestRunner::class)
class MallScreensTest {
    private val server = MallTestBackend()

    @After
    fun tearDown() = server.close()

    /** The main screen, its surprise tab shown. */
    private fun openSurpriseTab(): SurprisedFragment {
        // The upload service the Find tab binds, as the system would hand its binder over.
        val app = RuntimeEnvironment.getApplication()
        val upload = Robolectric.buildService(UploadService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UploadService::class.java), upload.onBind(Intent()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fl_surprised).performClick()
        return waitFor { main.surpriseFragment?.childFragmentManager?.fragments?.firstOrNull() as SurprisedFragment? }
    }

    /** The main screen's surprise tab shows the account's coins and the picked and liked goods, and its task button the user's tasks. */
    @Test
    fun mallHomeShowsAccountGoodsAndTasks() {
        val fragment = openSurpriseTab()
        val binding = fragment.dataBinding
        waitFor { binding.akbText.text.toString().takeIf { it == "300" } }
        waitFor { (binding.likeGoodsList.adapter as GoodsAdapter).data.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(1L, 2L), (binding.pickedGoodsList.adapter as GoodsAdapter).data.map { it.id })
        assertEquals(listOf(2L, 3L), (binding.likeGoodsList.adapter as GoodsAdapter).data.map { it.id })
        // What the user reads and taps has a size, each below the one before.
        val shown = listOf(binding.akbText, binding.levelText, binding.surprisedButton, binding.bottomLayout, binding.pickedGoodsList, binding.likeGoodsList)
        val tops = shown.map { IntArray(2).also(it::getLocationOnScreen)[1] }
        assertTrue(shown.all { it.height > 0 })
        assertTrue(shown.indices.drop(1).all { tops[it - 1] + shown[it - 1].height <= tops[it] })

        binding.bottomLayout.performClick()
        val tasks = waitFor { (fragment.childFragmentManager.fragments.singleOrNull() as SurprisedTaskDialogFragment?)?.taskAdapter?.data?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(1L to 19, 2L to 2), tasks.map { it.type to it.task.type })
    }

    /** Signing in as another account, the surprise tab shows that account's coins and sign-in. */
    @Test
    fun mallHomeFollowsTheSignedInAccount() {
        runBlocking { server.mallApi.signToday() }
        val binding = openSurpriseTab().dataBinding
        waitFor { binding.akbText.text.toString().takeIf { it == "310" } }

        BackendTestHelper.signUp("bob@example.org", emptyMap())
        val login = Robolectric.buildActivity(LoginHostActivity::class.java).setup().get()
        login.switchFragment(null, EmailLoginFragment::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val form = login.supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView()
        form.findViewById<EditTextMoveClearView>(R.id.et_email).setText("bob@example.org")
        form.findViewById<EditTextMoveClearView>(R.id.et_password).setText("secret1")
        form.findViewById<View>(R.id.btn_login).performClick()
        waitFor { binding.akbText.text.toString().takeIf { it == "300" } }
        assertEquals("Sign in", binding.signTextView.text.toString())
    }

    /** After a sign-out, the surprise tab shows what a guest sees: no coins, level 0, no sign-in streak. */
    @Test
    fun mallHomeShowsNoAccountAfterSignOut() {
        runBlocking { server.mallApi.signToday() }
        BackendTestHelper.keepSignedIn(SpHelper.getString("SP_USER_TOKEN", ""))
        val binding = openSurpriseTab().dataBinding
        waitFor { binding.akbText.text.toString().takeIf { it == "310" } }

        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        account.findViewById<View>(R.id.btn_logout).performClick()
        waitFor { binding.akbText.text.toString().takeIf { it == "0" } }
        assertEquals(listOf("Lv.0", "Sign in"), listOf(binding.levelText.text.toString(), binding.signTextView.text.toString()))
    }

    /** The goods screen lists the backend's goods, and a tap opens the product's detail. */
    @Test
    fun goodsScreenListsGoodsAndOpensDetail() {
        val activity = Robolectric.buildActivity(ScanGoodsListActivity::class.java, Intent().putExtra("code_key", "")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = (list as com.yanzhenjie.recyclerview.SwipeRecyclerView).originAdapter as GoodsAdapter
        activity.viewModel.goodsLiveData.await()
        assertEquals(listOf("Action camera case", "Chest mount", "Spare battery"), adapter.data.map { it.name })
        adapter.onItemClickListener.onItemClick(adapter, list, 1)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, next.component!!.className)
    }

    /** The surprise tab's sign-in button opens the sign-in screen, which signs in for today: day 1, +10 coins, the gift boxes listed, the account signed, and the tab shows the new coins at once; the coin history lists it. */
    @Test
    fun signInScreenSignsInForToday() {
        val fragment = openSurpriseTab()
        val home = fragment.dataBinding
        waitFor { home.akbText.text.toString().takeIf { it == "300" } }
        home.surprisedButton.performClick()
        val activity = Robolectric.buildActivity(SignInActivity::class.java, shadowOf(fragment.requireActivity()).nextStartedActivity).setup().get()
        activity.getViewModel().todaySignLiveData.await { it.signedInDay == 1 }
        waitFor { home.akbText.text.toString().takeIf { it == "310" } }
        assertEquals("Day 1", activity.binding.dayTextView.text.toString())
        assertEquals("+10", activity.binding.integralTextView.text.toString())
        assertEquals(listOf(7, 30), (activity.binding.rewardList.adapter as BaseQuickAdapter<*, *>).data.map { (it as SignChildBean).everydayCount })
        assertEquals(1, activity.userAccountViewModel.getAccountInfoData().await { it.isSignIn == 1 }.isSignIn)

        // The coin history's All and Earned lists show today's sign-in, with its date; Spent shows nothing.
        // Each tab's list is read once its first page has come: a load-more may follow with an empty page.
        val tabs = coinHistory()
        assertEquals(listOf(listOf(10), listOf(10), listOf()), tabs.map { tab ->
            tab.viewModel.coinListLiveData.await()
            val list = tab.requireView().findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.recyclerView)
            (list.originAdapter as BaseQuickAdapter<*, *>).data.map { (it as RepCoinDetail).integrals }
        })
        val row = coinHistoryRow(tabs[0])
        assertEquals("Daily sign-in", row.findViewById<TextView>(R.id.detail_text).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.detail_time).text.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
    }

    /** The sign-in screen lists the gift boxes whatever the order of the calendar's entries. */
    @Test
    fun signInScreenListsGiftBoxesInAnyOrder() {
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.getViewModel().todaySignLiveData.await { it.signedInDay == 1 }
        val calendar = (activity.getViewModel().signDataLiveData.value as ResultState.Success).data
        activity.getViewModel().signDataLiveData.value = ResultState.onAppSuccess(calendar.reversed())
        assertEquals(listOf(7, 30), (activity.binding.rewardList.adapter as BaseQuickAdapter<*, *>).data.map { (it as SignChildBean).everydayCount })
    }

    /** A gift box's detail lists what its days of sign-in give. */
    @Test
    fun giftBoxDetailListsItsRewards() {
        val box = SignChildBean(7, 2, null, null, 7, listOf())
        val intent = Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity::class.java).putExtra("EXTRA_REWARD", box)
        val activity = Robolectric.buildActivity(RewardDetailActivity::class.java, intent).setup().get()

        val list = (activity.binding as ActivityRewardDetailBinding).rewardList
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.reward_text).text.toString() }
        assertEquals(listOf("70 coins", "35 EXP"), texts)
    }

    /** Recreated (a rotation), the rewards screen still reloads its restored pages after a claim. */
    @Test
    fun rewardPagesAreReloadedAfterRecreation() {
        val controller = Robolectric.buildActivity(AllRewardActivity::class.java).setup()
        waitFor { controller.get().fragments.firstOrNull()?.view }
        val activity = controller.recreate().get()
        val pages = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<AllRewardFragment>().takeIf { it.isNotEmpty() } }
        assertTrue(activity.fragments.containsAll(pages))
    }

    /** Claiming a gift with the email unverified offers the activation mail, and confirming sends it. */
    @Test
    fun claimingAGiftUnverifiedSendsTheActivationMail() {
        val activity = Robolectric.buildActivity(AllRewardActivity::class.java).setup().get()
        val row = waitFor {
            activity.findViewById<RecyclerView>(R.id.recyclerView)?.let { list ->
                list.measure(0, 0); list.layout(0, 0, 1000, 1000)
                list.getChildAt(0)
            }
        }
        row.findViewById<View>(R.id.exchange_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val retry = waitFor { (ShadowDialog.getLatestDialog() as AlertDialog).takeIf { it.isShowing } }
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { server.backend.activationMailsSent.takeIf { it == 1 } }
    }
}
