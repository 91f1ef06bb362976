/*
 * Drives DynamicDetailsActivity against a loopback backend that is new for each test. Ann posts a
 * dynamic through RemoteDataSource, and Bob is signed into the app itself so the screen's own
 * requests act as him. The page is opened from the intent that DynamicDetailsActivity.start
 * records. Comments are typed into the CommentInputDialog found by its tag, and results are
 * awaited with the helper waitFor. Both the adapter and the backend are then checked through the
 * data source. A last test binds SubCommentAdapter to a bare RecyclerView to check how a
 * translated reply is shown.
 */
package com.altavan.community

import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altavan.community.bean.CommentBean
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.ui.dialog.CommentInputDialog
import com.altavan.community.ui.dynamics.CommetDetailsActivity
import com.altavan.community.ui.dynamics.DynamicDetailsActivity
import com.altavan.community.ui.dynamics.adapter.SubCommentAdapter
import com.altavan.sportdv.BackendTestHelper.waitFor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ProvideImClientFactory
import unnamed.RemoteDataSource

/**
 * A dynamic's page: comment on it (an empty comment is refused), reply to the comment, and
 * delete one's own comment, all from the screen, against the backend replacement; the "(Author)"
 * label marks the comments of the dynamic's author.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicDetailsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val backend = CommunityBackend()
    private val source = RemoteDataSource(ProvideImClientFactory.provide(backend.retrofit))

    @After
    fun close() = backend.close()

    /** Ann signs in and posts a dynamic. */
    private fun annsDynamic(): DynamicBean {
        // MMKV is initialized here, before any sign-in, so every test that starts from Ann's
        // dynamic has it ready.
        MMKV.initialize(context)
        // signInAs only changes the token the test's data source sends; the app's own session is
        // set only by signInApp.
        backend.signInAs("ann@example.com", "Ann")
        return source.createDynamic(ReqCreateDynamic(content = "look", workType = 1, timeZone = "UTC")).blockingFirst().data
    }

    /** Opens the dynamic's page as the app does, from another screen. */
    private fun openDetails(dynamic: DynamicBean): DynamicDetailsActivity {
        // A plain activity acts as the caller. Robolectric records the intent that start()
        // launches instead of opening it, and the details screen is built from that intent.
        val from = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        DynamicDetailsActivity.start("test", from, dynamic)
        return Robolectric.buildActivity(DynamicDetailsActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    @Test
    fun commentReplyAndDeleteOnThePage() {
        val dynamic = annsDynamic()
        // Bob signs into the app itself, so comments made from the screen are his, not Ann's.
        backend.signInApp("bob@example.com", "Bob")

        val activity = openDetails(dynamic)
        val list = activity.findViewById<RecyclerView>(R.id.rv_comment)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<CommentBean, *>

        fun send(text: String) {
            // The dialog is a fragment tagged "comment" that appears asynchronously; its view must
            // exist before text is entered.
            waitFor { activity.supportFragmentManager.findFragmentByTag("comment")?.view != null }
            val input = activity.supportFragmentManager.findFragmentByTag("comment") as CommentInputDialog
            input.requireView().findViewById<EditText>(R.id.et_comment_input).setText(text)
            input.requireView().findViewById<View>(R.id.iv_send_comment).performClick()
        }

        // Tapping the input bar opens the comment dialog for a comment on the dynamic itself.
        activity.findViewById<View>(R.id.tv_comment_input).performClick()
        // Empty text is refused with the comment_empty toast, and the next send still finds the
        // dialog by its tag.
        send("")
        assertEquals(activity.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast())
        send("nice")
        waitFor { adapter.data.size == 1 }
        assertEquals("nice", adapter.data[0].content)

        // A tap on the comment replies to it.
        waitFor { list.findViewHolderForAdapterPosition(adapter.headerLayoutCount) != null }
        // The first comment sits after the header rows, at adapter position headerLayoutCount, and
        // tapping it targets the next send as a reply.
        list.findViewHolderForAdapterPosition(adapter.headerLayoutCount)!!.itemView.performClick()
        send("thanks")
        // The reply shows up nested in the comment's replyCommentList, and the backend's
        // sub-comment list for that comment must hold it too.
        waitFor { adapter.data[0].replyCommentList?.size == 1 }
        val comment = adapter.data[0]
        assertEquals(listOf("thanks"), source.getSubCommentList(dynamic.id, dynamic.uid, comment.commentId, 1, 10)
            .blockingFirst().data.list.map { it.content })

        // A long press on one's own comment offers to delete it.
        list.findViewHolderForAdapterPosition(adapter.headerLayoutCount)!!.itemView.performLongClick()
        // A long press on one's own comment shows a dialog fragment tagged "deleteComment"; its
        // positive button confirms the delete.
        waitFor { activity.supportFragmentManager.findFragmentByTag("deleteComment") != null }
        val confirm = (activity.supportFragmentManager.findFragmentByTag("deleteComment") as DialogFragment).dialog as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { adapter.data.isEmpty() }
        // After the delete, the backend holds no comments on the dynamic, not only the adapter.
        assertTrue(source.fetchCommentList(dynamic.id, dynamic.uid, 1, 10, null).blockingFirst().data.list.isEmpty())
    }

    @Test
    fun authorLabelMarksTheDynamicsAuthorOnly() {
        val dynamic = annsDynamic()
        // Ann comments on her own dynamic first, so the page holds one comment by the author and
        // one by another user.
        source.addComment(dynamic.id, 1, "welcome", dynamic.uid, dynamic.uid).blockingFirst()
        // Bob, the viewer, comments, and Ann answers him.
        backend.signInApp("bob@example.com", "Bob")
        // bobs keeps the ids the reply needs: Bob's userId as the user answered and commentId as
        // the parent comment.
        val bobs = source.addComment(dynamic.id, 1, "nice", dynamic.uid, dynamic.uid).blockingFirst().data
        backend.signInAs("ann@example.com", "Ann")
        // This sign-in only switches the data source's token; the app itself stays signed in as
        // Bob.
        source.addReplyComment(dynamic.id, 2, "thanks", bobs.userId, dynamic.uid, bobs.commentId).blockingFirst()

        val activity = openDetails(dynamic)
        val list = activity.findViewById<RecyclerView>(R.id.rv_comment)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<CommentBean, *>
        waitFor { adapter.data.size == 2 }
        fun row(content: String): View {
            // Rows are found by content because the test does not rely on the comments' order;
            // adding headerLayoutCount turns the data index into an adapter position.
            val position = adapter.headerLayoutCount + adapter.data.indexOfFirst { it.content == content }
            waitFor { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // The author label is the nickname followed by the s_138 string in parentheses. The
        // author's nickname view also ends with a space, which Bob's name does not.
        val author = "Ann (${activity.getString(R.string.s_138)})"
        assertEquals("$author ", row("welcome").findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("Bob", row("nice").findViewById<TextView>(R.id.tv_nickname).text.toString())
        val replies = row("nice").findViewById<RecyclerView>(R.id.rv_sub_comment)
        replies.measure(0, 0); replies.layout(0, 0, 1080, 1920)
        val reply = replies.getChildAt(0).findViewById<TextView>(R.id.tv_sub_comment).text.toString()
        // The reply text starts with the replier's name, here with the author label, because Ann
        // wrote the reply.
        assertTrue(reply, reply.startsWith(author))

        // The comment's page labels Ann's reply too.
        row("nice").findViewById<View>(R.id.sub_comment_mask).performClick()
        // The sub_comment_mask click opens CommetDetailsActivity; the page is built from the
        // recorded intent, and Ann's reply must be its first row, with the same label.
        val page = Robolectric.buildActivity(CommetDetailsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val pageList = page.findViewById<RecyclerView>(R.id.rv_sub_comment)
        waitFor { pageList.findViewHolderForAdapterPosition(0) != null }
        assertEquals("$author ", pageList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_nickname).text.toString())
    }

    @Test
    fun translatedReplyShowsItsTranslation() {
        val dynamic = annsDynamic()
        val comment = source.addComment(dynamic.id, 1, "nice", dynamic.uid, dynamic.uid).blockingFirst().data
        // The reply's translation fields are set only on the returned bean, not on the backend,
        // and that bean is what the adapter shows.
        val reply = source.addReplyComment(dynamic.id, 2, "gracias", comment.userId, dynamic.uid, comment.commentId)
            .blockingFirst().data.apply { translationStatus = 1; translationContent = "thanks" }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A bare RecyclerView in a host activity tests SubCommentAdapter apart from the details
        // screen; the manual measure and layout below create its single row.
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(list)
        SubCommentAdapter(comment, dynamic).apply { bindToRecyclerView(list); setNewData(listOf(reply)) }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val text = list.getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString()
        // With translationStatus 1, the row's content text must end with translationContent.
        assertTrue(text, text.endsWith("thanks"))
    }
}
