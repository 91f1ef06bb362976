/*
 * Shows a searchable, pageable list of talks and lets the user pick one or clear the pick, handing
 * the choice back to the caller through the activity result. launch passes any current selection
 * under "data_key", and initData reads it back, observes the view model's list data and starts the
 * first search. Keyboard search, pull-to-refresh and the load-state retry all go through search(),
 * while scrolling to the end asks for more items. The adapter activates the row whose id matches
 * selectedTalk, and tapping a row's add button toggles that field and resets the result.
 */
package com.altavan.community.ui.dynamics

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.blankj.utilcode.util.ImageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kingja.loadsir.core.LoadService
import com.altavan.community.R
import com.altavan.community.bean.rep.RepTalk
import com.altavan.community.ui.dialog.DynamicLabelDialog
import com.altavan.community.ui.dynamics.viewmodel.TalkLabelViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import dagger.hilt.android.AndroidEntryPoint

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.BitmapImageSpan
import unnamed.LoadingCallback
import unnamed.init
import unnamed.onRefresh
import unnamed.registerLoadSir
import unnamed.showListState
import unnamed.showLoading

@AndroidEntryPoint
class SelectTalkListActivity : Hilt_SelectTalkListActivity() {
    /**
     * 当前选择的标签
     */
    private var selectedTalk: RepTalk? = null

    companion object {
        /**
         * Needs an Activity because it uses startActivityForResult; a null talk adds no extra, so
         * the screen opens with nothing selected.
         */
        fun launch(context: Activity, talk: RepTalk?, requestCode: Int) {
            val intent = Intent(context, SelectTalkListActivity::class.java)
            talk?.let {
                intent.putExtra("data_key", it)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val talkViewModel: TalkLabelViewModel by viewModels()
    private val mAdapter by lazy {
        object : BaseQuickAdapter<RepTalk, BaseViewHolder>(R.layout.item_dynamic_talk) {
            override fun convert(helper: BaseViewHolder, item: RepTalk) {
                helper.setText(R.id.use_count, String.format(getString(R.string.s_183), item.heatCount))
                helper.getView<TextView>(R.id.talk_title).apply {
                    val icSize = AutoSizeUtils.mm2px(context, 52f)
                    // The leading "-" only holds a place: the span over range 0..1 draws the icon
                    // in its stead, so the name starts after the space.
                    val string = SpannableString("- ${item.name}")
                    string.setSpan(
                        BitmapImageSpan(
                            context, ImageUtils.getBitmap(R.drawable.icon_new_talk, icSize, icSize), 2
                        ), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    this.text = string
                    // Only the row at position 0 gets the hot icon; the else branch clears it
                    // because rows are recycled and would otherwise keep it.
                    if (helper.adapterPosition == 0) {
                        val d = ContextCompat.getDrawable(this@SelectTalkListActivity, R.drawable.icon_talk_hot)
                        // setCompoundDrawables uses the drawable's bounds as set, so the size must
                        // be fixed here first.
                        d?.setBounds(0, 0, AutoSizeUtils.mm2px(context, 16f), AutoSizeUtils.mm2px(context, 16f))
                        setCompoundDrawables(null, null, d, null)
                    } else {
                        setCompoundDrawables(null, null, null, null)
                    }
                }

                helper.setText(R.id.number, (helper.adapterPosition + 1).toString())
                    .getView<TextView>(R.id.number).apply {
                        val number = helper.adapterPosition + 1
                        // Ranks 1 to 10 use 20 with bold italic, later ranks 14 with bold; for
                        // example position 10 gives number 11, so 14.
                        textSize = if (number > 10) 14f else 20f
                        typeface = if (number > 10) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)
                    }
                // Only this child view fires the selection listener below; tapping elsewhere on
                // the row does nothing.
                helper.addOnClickListener(R.id.add_talk_btn)
                //设置是否选择
                helper.itemView.isActivated = selectedTalk?.id == item.id
            }
        }.apply {
            // Selection is matched by id, so a talk object from a later load still counts as
            // selected.
            setOnItemChildClickListener { _, _, position ->
                getItem(position)?.let { talk ->
                    if (selectedTalk?.id == talk.id) {
                        //取消选择
                        selectedTalk = null
                        // Clearing sets RESULT_OK with no intent, so the caller gets no "data_key"
                        // extra.
                        setResult(Activity.RESULT_OK)
                    } else {
                        //选择
                        selectedTalk = talk
                        val intent = Intent()
                        intent.putExtra("data_key", talk)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    // The whole list is redrawn because both the old and the new selected row
                    // change their activated state.
                    this.notifyDataSetChanged()
                }
            }
        }
    }
    lateinit var mLoadSir: LoadService<Any>
    override fun getLayoutId() = R.layout.activity_select_task_list
    private lateinit var taskList: SwipeRecyclerView
    private lateinit var refreshLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout
    private lateinit var searchEditText: androidx.appcompat.widget.AppCompatEditText

    override fun initViews() {
        taskList = findViewById(R.id.task_list)
        refreshLayout = findViewById(R.id.refresh_layout)
        searchEditText = findViewById(R.id.search_edit_text)
        // The lambda reads mLoadSir only when a retry runs, by which time this assignment has
        // finished.
        mLoadSir = registerLoadSir(refreshLayout, {
            mLoadSir.showLoading()
            search()
        }, LoadingCallback::class.java)

        taskList.init(mAdapter).onLoadMore {
            // Passes false, while search() passes true with the query text.
            talkViewModel.loadData(false)
        }
        taskList.addItemDecoration(
            RecyclerViewLinearItemDecoration.Builder(this)
                .color(Color.parseColor("#ECECEC"))
                .paddingStart(AutoSizeUtils.mm2px(this, 15f))
                .paddingEnd(AutoSizeUtils.mm2px(this, 15f))
                .create()
        )

        searchEditText.setOnEditorActionListener { _, actionId, event ->
            // 判断是否是“done”键
            val isBtn = (event == null && (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT))
            val isEnter = event != null && DynamicLabelDialog.isConfirmKey(event.keyCode) && event.action == KeyEvent.ACTION_DOWN
            if (isBtn || isEnter) {
                // 执行搜索
                search()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun search() {
        // The text is trimmed, so a query made only of spaces is sent as empty.
        talkViewModel.loadData(true, searchEditText.text.toString().trim())
    }

    override fun initData() {
        // Stays null when launch was called without a talk.
        selectedTalk = intent.getParcelableExtra("data_key")
        talkViewModel.talkLiveData.observe(this) {
            // Each update is handed to showListState with the adapter, load service, list and
            // refresh layout.
            showListState(it, mAdapter, mLoadSir, taskList, refreshLayout)
        }
        refreshLayout.onRefresh {
            search()
        }
        //加载列表
        search()
    }
}
