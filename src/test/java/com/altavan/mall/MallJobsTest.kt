package com.altavan.mall

import com.altavan.mall.model.exception.AppException
import com.altavan.mall.model.rep.ResultState
import com.altavan.mall.viewmodel.CoinDetailViewModel
import com.altavan.mall.viewmodel.GoodsDetailViewModel
import com.altavan.mall.viewmodel.GoodsViewModel
import com.altavan.mall.viewmodel.InputAddressViewModel
import com.altavan.mall.viewmodel.SurprisedViewModel
import com.altavan.mall.viewmodel.UserAccountViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.CoinDetailRepository
import unnamed.GoodsDetailRepository
import unnamed.GoodsRepository
import unnamed.InputAddressRepository
import unnamed.RecommendRepository
import unnamed.SurprisedRepository

@RunWith(RobolectricTestRunner::class)
class MallJobsTest {
    private val server = MallTestBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.close()

    /** S2: today's sign-in adds coins, the account shows it, and the coin history lists it; a second sign-in is refused. */
    @Test
    fun signInEarnsCoinsOnceADay() {
        val account = UserAccountViewModel(server.mallApi, app)
        account.loadUserInfo()
        assertEquals(300, account.getAccountInfoData().await().akb)

        val surprised = SurprisedViewModel(SurprisedRepository(server.mallApi), RecommendRepository(server.mallApi))
        var reward: String? = null
        surprised.signToday { reward = it?.incrPoint; account.markSignedIn() }
        val signed = surprised.signDataLiveData.await() as ResultState.Success
        assertEquals(1, signed.data.first { it.type == 1 }.signedInDay)
        assertEquals("10", reward)
        assertEquals(1, account.getAccountInfoData().value!!.isSignIn)

        account.loadUserInfo(true)
        assertEquals(310, account.getAccountInfoData().await { it.akb == 310 }.akb)

        val coins = CoinDetailViewModel(CoinDetailRepository(server.mallApi))
        coins.getCoinList(true, 0, 1)
        val history = coins.coinListLiveData.await()
        assertTrue(history.isSucc)
        assertEquals(listOf(10), history.dataList.map { it.integrals })

        surprised.signToday { }
        val again = surprised.signDataLiveData.await { it is ResultState.Error } as ResultState.Error
        assertEquals(601, again.error.errCode)
    }

    /** S3: the goods list pages in from the backend and a product's SKUs come with their attributes. */
    @Test
    fun goodsListAndDetail() {
        val goods = GoodsViewModel(GoodsRepository(server.mallApi))
        goods.promoterId = ""
        goods.loadData(true)
        val page = goods.goodsLiveData.await()
        assertEquals("", page.errMessage)
        assertEquals(listOf("Action camera case", "Chest mount", "Spare battery"), page.dataList.map { it.name })
        assertEquals(2, goods.pageIndex)

        val detail = GoodsDetailViewModel(GoodsDetailRepository(server.mallApi))
        detail.getGoodsAttrs(page.dataList[0].id)
        val skus = detail.attrsLiveData.await().data!!
        assertEquals(listOf("SKU1-0", "SKU1-1"), skus.map { it.skuCode })
        assertEquals("grey", skus[0].attrList!![0].value)
    }

    /** S4: an address with an empty field is not sent; a complete one is saved and comes back. */
    @Test
    fun addressIsCheckedBeforeItIsSaved() {
        val input = InputAddressViewModel(InputAddressRepository(server.mallApi), app)
        input.inputModel.value!!.apply { inputName = "Ann"; inputMobile = "5550100"; inputAddress1 = "1 Main St"; inputCity = "CA"; inputCode = "" }
        input.submit()
        assertEquals(true, input.submitting.value)
        assertEquals(null, input.submitResult.value)

        input.inputModel.value!!.apply { inputAddress2 = "Apt 2"; inputCode = "94000" }
        input.submit()
        assertFalse(input.submitting.value!!)
        val saved = input.submitResult.await() as ResultState.Success
        assertEquals("Ann", saved.data.firstname)
        assertEquals("United States CA  1 Main St Apt 2", saved.data.addressDetail)
    }
}
