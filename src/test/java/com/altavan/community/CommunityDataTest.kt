/*
 * Runs the community view models and their remote data source against a loopback backend. Each
 * test posts dynamics as Ann through the data source, switches the backend's signed-in user, then
 * drives a RecommendViewModel or PersonalInfoViewModel. It checks both the lists returned and the
 * state the view model keeps. The backend's client sends whichever token was set last, so the
 * order of signInAs calls decides whom each request acts as.
 */
package com.altavan.community

import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.event.FollowEvent
import com.altavan.community.ui.findpage.RecommendViewModel
import com.altavan.community.ui.personal.PersonalInfoViewModel
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import unnamed.RxBus
import unnamed.ProvideImClientFactory
import unnamed.ProvideRetrofitFactory
import unnamed.RemoteDataSource

/**
 * The community jobs on their view models and data source, against the backend replacement.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityDataTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new backend for each test instance, so users and dynamics never carry over between tests;
     * the source below uses its Retrofit and so sends its current token.
     */
    private val backend = CommunityBackend()
    private val source = RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))

    @Before
    fun signIn() {
        // MMKV is initialized before the sign-in and before any view model is built.
        MMKV.initialize(context)
        signInAs("ann@example.com", "Ann")
    }

    @After
    fun close() = backend.close()

    /**
     * Posts as whoever is signed in at the time and returns the created dynamic, whose uid is used
     * below as the author's id.
     */
    private fun post(text: String): DynamicBean = source.createDynamic(
        ReqCreateDynamic(content = text, workType = 1, timeZone = "UTC")
    ).blockingFirst().data

    private fun signInAs(email: String, name: String) = backend.signInAs(email, name)

    @Test
    fun feedListsLikesAndFollows() {
        post("first")
        signInAs("bob@example.com", "Bob")
        val feed = RecommendViewModel(source, context)
        val list = feed.loadRecommend(true).blockingFirst()
        assertEquals(listOf("first"), list.map { it.content })
        // A single dynamic fits in the first page, so the view model marks the list as having no
        // more pages.
        assertTrue(feed.isNoMoreData())

        val dynamic = list[0]
        // The like updates the same DynamicBean in place, with isLiked "1" and likeCount 1, and a
        // reload shows the backend counted it.
        feed.likeOrCancelDynamic(dynamic, "推荐").blockingFirst()
        assertEquals("1", dynamic.isLiked)
        assertEquals(1, dynamic.likeCount)
        assertEquals(1, feed.loadRecommend(true).blockingFirst()[0].likeCount)

        // Subscribed before follow, so the FollowEvent the view model posts on the bus is
        // captured; exactly one event must carry the author's uid.
        val follows = RxBus.getDefault().toObservable(FollowEvent::class.java).test()
        feed.follow(dynamic.uid, false).blockingFirst()
        assertEquals(dynamic.uid, follows.values().single().targetUserId)
        // After the follow, loadDynamic lists the followed author's dynamic.
        assertEquals(listOf("first"), feed.loadDynamic(true).blockingFirst().map { it.content })

        // After a dislike, the next reload leaves the dynamic out of Bob's recommendations.
        feed.dislike(dynamic.id, 0).blockingFirst()
        assertTrue(feed.loadRecommend(true).blockingFirst().isEmpty())
    }

    @Test
    fun personalPageFollowState() {
        val author = post("mine").uid
        signInAs("bob@example.com", "Bob")
        // userId is set before any load, because the page's calls below act on that user.
        val page = PersonalInfoViewModel(source, context).apply { userId = author }
        val info = page.getUserPersonalInfo().blockingFirst().data
        assertEquals(1, info.dynamicCount)
        assertFalse(page.isFollowed())
        page.followOrCancelUser().blockingFirst()
        assertEquals("1", page.homePageInfo.isFollow)
        assertEquals(listOf("mine"), page.getDynamicList(true).blockingFirst().map { it.content })
        // Setting userId again targets the same author, and isFollowed() must still report the
        // follow made above.
        page.userId = author
        assertTrue(page.isFollowed())
    }

    @Test
    fun failedLoadMoreIsAskedForAgain() {
        // Eleven posts by one author. A first page of 10 leaves only "p0" for the next page, so
        // the list runs newest first.
        val author = (0..10).map { post("p$it") }.last().uid
        var offline = false
        // newBuilder copies the backend's client, token interceptor included, and adds one that
        // throws IOException while offline is true, so requests fail without stopping the server.
        val client = (backend.retrofit.callFactory() as OkHttpClient).newBuilder()
            .addInterceptor { chain -> if (offline) throw IOException("offline") else chain.proceed(chain.request()) }.build()
        val page = PersonalInfoViewModel(RemoteDataSource(ProvideImClientFactory.provide(ProvideRetrofitFactory.provide(client))), context)
        page.userId = author
        assertEquals(10, page.getDynamicList(true).blockingFirst().size)
        offline = true
        // The failed load-more must not advance the page: once back online, the same call still
        // returns the eleventh post.
        assertTrue(runCatching { page.getDynamicList(false).blockingFirst() }.isFailure)
        offline = false
        assertEquals(listOf("p0"), page.getDynamicList(false).blockingFirst().map { it.content })
    }
}
