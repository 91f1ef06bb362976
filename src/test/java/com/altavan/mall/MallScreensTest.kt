package com.altavan.mall

import android.content.Intent
import android.os.Looper
import com.altavan.mall.ui.dialogFragment.VerifyEmailDialog
import com.altavan.mall.ui.dialogFragment.VerifySendEmailDialog
import com.altavan.mall.viewmodel.UserTaskViewModel
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.altavan.mall.ui.fragment.SurprisedFragment
import android.widget.TextView
import com.altavan.mall.databinding.ActivityRewardDetailBinding
import com.altavan.mall.ui.RewardDetailActivity
import com.facebook.drawee.backends.pipeline.Fresco
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.altavan.mall.ui.GoodsDetailActivity
import com.altavan.mall.ui.ScanGoodsListActivity
import com.altavan.mall.ui.adapter.GoodsAdapter
import com.altavan.mall.viewmodel.GoodsViewModel
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.altavan.mall.model.SignChildBean
import com.altavan.mall.ui.SignInActivity
import com.altavan.mall.viewmodel.RewardViewModel
import com.altavan.mall.viewmodel.SendEmailViewModel
import com.altavan.mall.viewmodel.SurprisedViewModel
import com.altavan.mall.viewmodel.UserAccountViewModel
import com.altavan.sportdv.db.LocalDataBase
import com.chad.library.adapter.base.BaseQuickAdapter
import unnamed.RecommendRepository
import unnamed.RewardRepository
import unnamed.SendEmailRepository
import unnamed.SurprisedRepository
import unnamed.UserDaoImpl
import unnamed.EmptyCallback
import unnamed.ErrorCallback
import unnamed.GoodsRepository
import unnamed.LoadingCallback

@RunWith(RobolectricTestRunner::class)
class MallScreensTest {
    private val server = MallTestBackend()

    @After
    fun tearDown() = server.close()

    // The page states and the image pipeline as the application sets them up at its start.
    init {
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(RuntimeEnvironment.getApplication())
        LoadSir.beginBuilder().addCallback(LoadingCallback()).addCallback(ErrorCallback()).addCallback(EmptyCallback())
            .setDefaultCallback(SuccessCallback::class.java).commit()
    }

    /** Puts the view model the app's component makes into the screen's store before it is created. */
    private fun provide(activity: ComponentActivity, viewModel: ViewModel) {
        ViewModelProvider(activity.viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
        })[viewModel.javaClass]
    }

    /** S3: the goods screen lists the backend's goods, and a tap opens the product's detail. */
    @Test
    fun goodsScreenListsGoodsAndOpensDetail() {
        val controller = Robolectric.buildActivity(ScanGoodsListActivity::class.java, Intent().putExtra("code_key", ""))
        provide(controller.get(), GoodsViewModel(GoodsRepository(server.mallApi)))
        val activity = controller.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = (list as com.yanzhenjie.recyclerview.SwipeRecyclerView).originAdapter as GoodsAdapter
        activity.viewModel.goodsLiveData.await()
        assertEquals(listOf("Action camera case", "Chest mount", "Spare battery"), adapter.data.map { it.name })
        adapter.onItemClickListener.onItemClick(adapter, list, 1)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, next.component!!.className)
    }

    /** S2: opening the sign-in screen signs in for today: day 1, +10 coins, the gift boxes listed, the account signed. */
    @Test
    fun signInScreenSignsInForToday() {
        val controller = Robolectric.buildActivity(SignInActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        provide(controller.get(), SurprisedViewModel(SurprisedRepository(server.mallApi), RecommendRepository(server.mallApi)))
        provide(controller.get(), RewardViewModel(RewardRepository(server.mallApi, UserDaoImpl(LocalDataBase.create(app)))))
        provide(controller.get(), SendEmailViewModel(SendEmailRepository(server.mallApi)))
        // The fields the app's component injects.
        val account = UserAccountViewModel(server.mallApi, app)
        controller.get().userAccountViewModel = account
        account.loadUserInfo()
        account.getAccountInfoData().await()

        val activity = controller.setup().get()
        val viewModel = activity.getViewModel()
        viewModel.todaySignLiveData.await { it.signedInDay == 1 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Day 1", activity.binding.dayTextView.text.toString())
        assertEquals("+10", activity.binding.integralTextView.text.toString())
        assertEquals(listOf(7, 30), (activity.binding.rewardList.adapter as BaseQuickAdapter<*, *>).data.map { (it as SignChildBean).everydayCount })
        assertEquals(1, account.getAccountInfoData().value!!.isSignIn)
    }

    /** S6: a gift box's detail lists what its days of sign-in give. */
    @Test
    fun giftBoxDetailListsItsRewards() {
        val box = SignChildBean(7, 2, null, null, 7, listOf())
        val intent = Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity::class.java).putExtra("EXTRA_REWARD", box)
        val controller = Robolectric.buildActivity(RewardDetailActivity::class.java, intent)
        provide(controller.get(), RewardViewModel(RewardRepository(server.mallApi, UserDaoImpl(LocalDataBase.create(RuntimeEnvironment.getApplication())))))
        val activity = controller.setup().get()

        val list = (activity.binding as ActivityRewardDetailBinding).rewardList
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val texts = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.reward_text).text.toString() }
        assertEquals(listOf("70 coins", "35 EXP"), texts)
    }

    /** S1: the mall home (the main screen's surprise tab) shows the account's coins and the picked and liked goods. */
    @Test
    fun mallHomeShowsAccountAndGoods() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SurprisedFragment()
        // The fields the app's component injects, and the view model it makes, put in as the fragment attaches.
        fragment.userAccountViewModel = UserAccountViewModel(server.mallApi, app)
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: android.content.Context) {
                if (f === fragment) {
                    ViewModelProvider(f.viewModelStore, object : ViewModelProvider.Factory {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                            SurprisedViewModel(SurprisedRepository(server.mallApi), RecommendRepository(server.mallApi)) as T
                    })[SurprisedViewModel::class.java]
                }
            }
        }, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        fragment.viewModel.recommendGoodsLiveData.await()
        fragment.userAccountViewModel.getAccountInfoData().await()
        shadowOf(Looper.getMainLooper()).idle()
        val binding = fragment.dataBinding
        assertEquals("300", binding.akbText.text.toString())
        assertEquals(listOf(1L, 2L), (binding.pickedGoodsList.adapter as GoodsAdapter).data.map { it.id })
        assertEquals(listOf(2L, 3L), (binding.likeGoodsList.adapter as GoodsAdapter).data.map { it.id })
    }

    /** S7: the verify-email dialog sends the activation mail; once the link in it is opened, "verified" stores the verified user and closes. */
    @Test
    fun verifyEmailDialogs() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val userDao = UserDaoImpl(LocalDataBase.create(app))
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: android.content.Context) {
                // The view model and fields the app's component gives the dialogs.
                ViewModelProvider(f.viewModelStore, object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T = SendEmailViewModel(SendEmailRepository(server.mallApi)) as T
                })[SendEmailViewModel::class.java]
                if (f is VerifySendEmailDialog) {
                    f.userInfoDao = userDao
                    f.mUserTaskViewModel = UserTaskViewModel(server.mallApi, app)
                }
            }
        }, true)
        VerifyEmailDialog().show(activity.supportFragmentManager, "verify")
        shadowOf(Looper.getMainLooper()).idle()
        val first = activity.supportFragmentManager.findFragmentByTag("verify") as VerifyEmailDialog
        first.dialog_button.performClick()
        val end = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.fragments.none { it is VerifySendEmailDialog } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        val second = activity.supportFragmentManager.fragments.filterIsInstance<VerifySendEmailDialog>().single()
        assertEquals(1, server.backend.activationMailsSent)

        server.backend.handle("GET", "/mall/user/activate", emptyMap(), null)
        second.requireView().findViewById<android.view.View>(R.id.verify_success).performClick()
        while (second.isAdded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
        assertEquals(1, userDao.get().isVerify)
    }
}
