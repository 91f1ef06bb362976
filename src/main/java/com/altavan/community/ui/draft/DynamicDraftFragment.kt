/*
 * Builds one list from two draft stores, dynamic drafts from DynamicDraftManager and video edit
 * drafts from SdkEntry, sorts it by time and reloads it on every resume. A toggle button switches
 * the adapter into a selection mode with a select-all and delete bar. While that mode is on, item
 * taps open nothing and back only leaves the mode.
 */
package com.altavan.community.ui.draft

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.community.R
import com.altavan.community.base.BaseListFragment
import com.altavan.community.bean.Draft
import com.altavan.community.bean.LocalMediaEx
import com.altavan.community.ui.adapter.dynamicdraftadapter.DynamicDraftAdapter
import com.altavan.community.ui.create.DynamicCreateActivity
import com.dalrivio.pro.api.SdkEntry
import com.dalrivio.publik.model.ShortVideoInfoImp
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import unnamed.DynamicDraftManager
import unnamed.UserSession
import com.uber.autodispose.android.lifecycle.autoDispose
import unnamed.applySchedulers

class DynamicDraftFragment : BaseListFragment<Draft>() {
    private val requestCode = 123
    override fun getLayoutId(): Int = R.layout.fragment_denamic_draft

    private lateinit var mAdapter: DynamicDraftAdapter
    private lateinit var tvCheck: CheckBox

    private lateinit var btn_back: AlphaImageButton
    private lateinit var send_btn: AlphaTextView
    private lateinit var bottom_layout: LinearLayout
    private lateinit var btn_delete: AlphaImageButton


    override fun getName(): String = ""

    override fun buildAdapter(): BaseQuickAdapter<Draft, out BaseViewHolder> {
        // 选中状态变化时同步全选复选框
        val draftAdapter = DynamicDraftAdapter { tvCheck.isChecked = it }
        mAdapter = draftAdapter
        draftAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            onItemClick(draftAdapter, position)
        })
        return draftAdapter
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false;
    }

    override fun loadData() {
        // Disposed at ON_DESTROY so a late result never reaches a destroyed fragment.
        Observable.create<MutableList<Draft>> {
            //dynamicDraft
            val list: MutableList<Draft> = ArrayList()
            val dynamicDrafts = DynamicDraftManager.getDrafts()
            //获取需要过滤的MediaEx
            val ids: MutableList<Int> = ArrayList()
            // Records the editInfo ids of dynamic drafts whose first media item has edit info;
            // those video drafts are already covered by a dynamic draft and are filtered out
            // below.
            for (ds in dynamicDrafts) {
                val media: LocalMediaEx? = ds.list.firstOrNull()
                if (media?.editInfo != null) {
                    val editInfo: ShortVideoInfoImp? = ds.list.firstOrNull()?.editInfo
                    val id = if (editInfo != null) {
                        editInfo.id
                    } else 0
                    ids.add(id)
                }
            }
            //editVideoDraft
            val tempDrafts = SdkEntry.getDraftList(requireContext())
            //过滤已关联动态草稿的视频及非当前用户的草稿
            val videoDrafts = tempDrafts.filter {
                return@filter !ids.contains(it.id)
                        && TextUtils.equals(it.extData, UserSession.getUserInfo())
            }
            list.addAll(dynamicDrafts.map { Draft(it, null) })
            list.addAll(videoDrafts.map { Draft(null, it) })
            // Sorts ascending by getTime, oldest first; empty or single lists skip sorting.
            if (list.size > 1) {
                list.sortBy { draft -> draft.getTime() } //按时间升序
            }
            it.onNext(list)
            it.onComplete()
        }.applySchedulers().autoDispose(this, Lifecycle.Event.ON_DESTROY).subscribe(Consumer {
            setListData(it)
        }, Consumer<Throwable> { showErrorMessage(getString(R.string.s_45)) })
    }

    override fun initViews() {
        super.initViews()
        tvCheck = requireView().findViewById(R.id.tvCheck)
        btn_back = requireView().findViewById(R.id.btn_back)
        send_btn = requireView().findViewById(R.id.send_btn)
        bottom_layout = requireView().findViewById(R.id.bottom_layout)
        btn_delete = requireView().findViewById(R.id.btn_delete)

        btn_back.setOnClickListener { onBackClick(it) }
        send_btn.setOnClickListener { onEditToggleClick(it) }
        btn_delete.setOnClickListener { onDeleteClick(it) }
        tvCheck.setOnClickListener { onCheckAllClick(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on resume shows changes made while the editor or creation screen was in front.
        loadData()
    }

    private fun onItemClick(adapter: DynamicDraftAdapter, position: Int) {
        val item = adapter.getItem(position) ?: return
        if (adapter.getSelectAll()) return
        // loadData sets exactly one of the two fields per Draft, so only one of these launches
        // runs.
        item.editVideoDraft?.let { SdkEntry.onEditDraft(requireContext(), it, requestCode) }
        item.dynamicDraft?.let { DynamicCreateActivity.launchFromDraft(requireActivity(), it) }
    }

    private fun onBackClick(view: View) {
        if (canExit()) activity?.finish()
    }

    /**
     * Turning the mode on shows the bottom bar and labels the button s_11; turning it off hides
     * the bar and restores s_29. notifyDataSetChanged redraws every row for the new mode.
     */
    private fun onEditToggleClick(view: View) {
        if (mAdapter.getSelectAll()) {
            mAdapter.setSelectAll(false)
            bottom_layout.visibility = View.GONE
            send_btn.setText(R.string.s_29)
        } else {
            mAdapter.setSelectAll(true)
            bottom_layout.visibility = View.VISIBLE
            send_btn.setText(R.string.s_11)
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun onDeleteClick(view: View) {
        // Each selected draft is removed from the store that holds it: DynamicDraftManager by id,
        // or SdkEntry by the draft object.
        mAdapter.data.forEach { draft ->
            if (draft.isSelect) {
                draft.dynamicDraft?.let { DynamicDraftManager.deleteDraft(it.id) }
                draft.editVideoDraft?.let { SdkEntry.deleteDraft(requireContext(), it) }
            }
        }
        loadData()
        // The delete bar is visible only in selection mode, so this click runs onEditToggleClick
        // and turns the mode off.
        send_btn.performClick()
    }

    private fun onCheckAllClick(view: View) {
        mAdapter.selectAllItems(tvCheck.isChecked)
    }

    /**
     * Returns true only when selection mode is off; otherwise it turns the mode off and returns
     * false, so the back button and the activity's back press stay on screen.
     */
    fun canExit(): Boolean {
        if (mAdapter.getSelectAll()) {
            onEditToggleClick(send_btn)
            return false
        }
        return true
    }
}
