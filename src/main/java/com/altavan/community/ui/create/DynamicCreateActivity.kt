/*
 * Hosts the compose screen for a post: text input, a media grid, a chosen talk, and labels chosen
 * from a system list. Labels live in DynamicLabelViewModel, and its LiveData observer rebuilds the
 * flow-layout list so both label adapters redraw together. Media and talk choices come back
 * through onActivityResult, routed by this class's request codes. Send may first show a one-time
 * guide dialog, then builds upload tasks and hands each one to UploadService. Back checks a
 * one-time task dialog first, then offers to save a draft when text or media is present.
 */
package com.altavan.community.ui.create

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.mylhyl.circledialog.params.DialogParams
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.alpha.AlphaLinearLayout
import com.altavan.commlib.widget.alpha.AlphaTextView
import com.altavan.commlib.widget.flowlayout.FlowLayout
import com.altavan.commlib.widget.flowlayout.TagFlowLayout
import com.altavan.community.R
import com.altavan.community.bean.DynamicDraft
import com.altavan.community.bean.Label
import com.altavan.community.bean.LocalMediaEx
import com.altavan.community.bean.SystemLabel
import com.altavan.community.bean.UploadTask
import com.altavan.community.bean.rep.RepTalk
import com.altavan.community.ui.adapter.DynamicCreateImageAdapter
import com.altavan.community.ui.dialog.DynamicLabelDialog
import com.altavan.community.ui.dynamics.SelectTalkListActivity
import com.altavan.community.ui.dynamics.viewmodel.DynamicLabelViewModel
import com.altavan.community.upload.UploadService
import com.altavan.mall.viewmodel.UserTaskViewModel
import com.altavan.picture.edit.image.PictureEditActivity
import com.altavan.picture.entity.LocalMedia
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.dalrivio.api.BaseSdkEntry
import com.dalrivio.pro.api.SdkEntry
import com.dalrivio.publik.model.ShortVideoInfoImp
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.observers.DisposableObserver
import javax.inject.Inject
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.AnalyticsTracker
import unnamed.AppPreferences
import unnamed.AppDialog
import unnamed.DialogViewHolder
import unnamed.DynamicDraftManager
import unnamed.DynamicUploader
import unnamed.GuideTipBuilder
import unnamed.LabelItem
import unnamed.LogHelper
import unnamed.UserSession
import unnamed.MediaResultParser
import unnamed.LoadResult
import unnamed.RxUtils
import unnamed.SelectedMediaCache
import unnamed.AppNavigator

@AndroidEntryPoint
class DynamicCreateActivity : Hilt_DynamicCreateActivity() {
    /**
     * Used only when an unlogged user chooses to save a draft, to open login.
     */
    @Inject
    lateinit var startModuleActivityManager: AppNavigator

    /**
     * Its current task's status decides whether back first shows the one-time quit dialog.
     */
    @Inject
    lateinit var taskViewModel: UserTaskViewModel

    /**
     * Set from the "draft_data" extra; when null, initData opens the media picker at once, and its
     * id is passed on when saving or uploading.
     */
    private var draft: DynamicDraft? = null

    /**
     * Set from the "talk_data" extra or from the talk picker result; null hides the talk row.
     */
    private var talk: RepTalk? = null

    /**
     * The four request codes are distinct so onActivityResult can route each result, e.g. 114
     * always means a talk picker result.
     */
    private val requestSelectMedia = 111

    val requestEditPicture = 112

    val requestEditDraft = 113

    private val requestSelectTalk = 114

    val labelViewModel: DynamicLabelViewModel by viewModels()

    /**
     * Index 0 is always the title item with id -1; onLabelsChanged keeps it and re-adds the chosen
     * labels after it, so flow-layout position 0 opens the label dialog and position n maps to
     * selectedLabels[n].
     */
    private val selectedLabels = mutableListOf(
        LabelItem(SystemLabel(-1, StringUtils.getString(R.string.s_180)), true)
    )
    val labelAdapter by lazy {
        LabelFlowAdapter(this, selectedLabels)
    }

    /**
     * A row's activated state comes from containsLabel in SystemLabelAdapter.convert, so it tells
     * whether a tap removes or adds.
     */
    val systemLabelAdapter by lazy {
        SystemLabelAdapter(this, R.layout.item_label).apply {
            setOnItemClickListener { _, view, position ->
                val label = getItem(position) ?: return@setOnItemClickListener
                if (view.isActivated) {
                    labelViewModel.removeLabelEverywhere(label)
                } else {
                    val labels = labelViewModel.labels.value
                    // Adding stops at maxLabelCount; e.g. with a limit of 3 and 3 labels chosen,
                    // the tap is ignored and nothing changes.
                    if ((labels?.size ?: 0) >= labelViewModel.maxLabelCount) return@setOnItemClickListener
                    labelViewModel.addLabel(label)
                }
                // Redraws the rows at once; the labels observer also redraws both adapters when
                // the view model posts the change.
                notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_dynamic_create

    private lateinit var inputContent: EditText

    private lateinit var imageList: RecyclerView

    private lateinit var sendButton: AlphaTextView

    private lateinit var backButton: AlphaImageButton

    private lateinit var labelFlowLayout: TagFlowLayout

    private lateinit var systemLabelList: RecyclerView

    private lateinit var selectLabelLayout: ConstraintLayout

    private lateinit var selectTalkLayout: AlphaLinearLayout

    private lateinit var talkLayout: AlphaLinearLayout

    private lateinit var saveAlbum: CheckBox

    private lateinit var saveAlbumLayout: AlphaLinearLayout

    private lateinit var labelText: AppCompatTextView

    val imageAdapter by lazy {
        DynamicCreateImageAdapter().apply {
            setOnItemClickListener { _, _, position ->
                // 0 为添加项，2 为视频草稿，其余为图片
                when (getItemViewType(position)) {
                    0 -> {
                        selectMedia()
                    }

                    2 -> {
                        // The video draft's editInfo goes to the editor, and its result returns
                        // under requestEditDraft.
                        val localMedia = getItem(position) ?: return@setOnItemClickListener
                        SdkEntry.onEditDraft(
                            this@DynamicCreateActivity,
                            localMedia.editInfo,
                            requestEditDraft
                        )
                    }

                    else -> {
                        // Every image is passed with the tapped position, so the editor opens on
                        // that image and its result replaces the whole grid.
                        val medias = getLocalMediaList()
                        PictureEditActivity.Launcher.start(
                            this@DynamicCreateActivity,
                            medias as ArrayList<LocalMedia>,
                            requestEditPicture,
                            position
                        )
                    }
                }
            }

            // Removing the last item hides the save-to-album option.
            setOnItemChildClickListener { _, _, position ->
                remove(position)
                updateSaveAlbumVisibility()
            }
        }
    }

    override fun initViews() {
        // Views must be bound before the adapters and listeners below are attached, and before
        // showSendGuide anchors to sendButton.
        inputContent = findViewById(R.id.input_content)
        imageList = findViewById(R.id.image_list)
        sendButton = findViewById(R.id.send_btn_dynamic)
        backButton = findViewById(R.id.btn_back)
        labelFlowLayout = findViewById(R.id.id_flowlayout)
        systemLabelList = findViewById(R.id.system_label_list)
        selectLabelLayout = findViewById(R.id.select_label_layout)
        selectTalkLayout = findViewById(R.id.select_talk_layout)
        saveAlbum = findViewById(R.id.save_album)
        saveAlbumLayout = findViewById(R.id.save_album_layout)
        labelText = findViewById(R.id.label_text)
        talkLayout = findViewById(R.id.talk_layout)

        imageList.adapter = imageAdapter
        sendButton.setOnClickListener { onSendClick(it) }
        backButton.setOnClickListener { onBackClick(it) }
        labelFlowLayout.adapter = labelAdapter
        systemLabelList.adapter = systemLabelAdapter

        labelFlowLayout
            .setOnTagClickListener { view, position, parent -> onLabelTagClick(view, position, parent) }
        selectTalkLayout.setOnClickListener { onSelectTalkClick(it) }
        selectLabelLayout.setOnClickListener { onSelectLabelClick(it) }
        showSendGuide()
    }

    override fun initData() {
        Firebase.analytics.logEvent("发布_点击", Bundle())

        // Both extras are optional; launchCreate passes neither, so the screen starts empty with
        // the picker open.
        draft = intent.getParcelableExtra("draft_data")
        talk = intent.getParcelableExtra("talk_data")

        updateTalkView()

        // A draft restores its text and media; updateSaveAlbumVisibility then shows the album
        // option if media came back.
        draft?.run {
            inputContent.setText(text)
            imageAdapter.setNewData(list)
            updateSaveAlbumVisibility()
        }

        if (draft == null) {
            selectMedia()
        }

        labelViewModel.labels.observe(this) { onLabelsChanged(it) }
        labelViewModel.systemLabels.observe(this) { onImagesChanged(it) }

        // Observers are registered before loading, so the first result reaches onImagesChanged.
        labelViewModel.loadSystemLabels()
    }

    private fun onLabelsChanged(it: List<Label>?) {
        // Only non-title items are dropped, so the title at index 0 survives every refresh; a null
        // list leaves just the title.
        selectedLabels.removeAll { label -> !label.isTitle }
        it?.forEach { label ->
            selectedLabels.add(LabelItem(label))
        }
        labelAdapter.notifyDataChanged()
        systemLabelAdapter.notifyDataSetChanged()
    }

    private fun onImagesChanged(it: LoadResult<List<SystemLabel>>) {
        // A failed load leaves the adapter's previous data in place.
        if (it.isSuccess) {
            systemLabelAdapter.setNewData(it.data)
        }
    }

    private fun onSelectTalkClick(view: View) {
        SelectTalkListActivity.launch(this, talk, requestSelectTalk)
    }

    private fun onSelectLabelClick(view: View) {
        // The dialog shares this activity's view model, so choices made there reach the labels
        // observer here.
        val d = DynamicLabelDialog()
        d.setViewModel(labelViewModel)
        d.show(supportFragmentManager)
    }

    /**
     * Empty text, no media, no talk or no labels each route through runAfterSendGuide; only when
     * all four are present does it publish without the guide check.
     */
    private fun onSendClick(view: View) {
        val content = inputContent.text.toString()
        if (content.isEmpty()) {
            runAfterSendGuide { publish() }
            return
        }

        val list = imageAdapter.data
        // imageAdapter.data is treated as possibly null here.
        if (list?.isNotEmpty() != true) {
            runAfterSendGuide { publish() }
            return
        }
        if (talk == null) {
            runAfterSendGuide { publish() }
            return
        }
        val labelList = labelViewModel.labels.value
        if (labelList?.isNotEmpty() == true) {
            publish()
        } else {
            runAfterSendGuide { publish() }
        }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onLabelTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
        // Position 0 is the title item, so it opens the label dialog through the same handler as
        // selectLabelLayout.
        if (position == 0) {
            selectLabelLayout.performClick()
        } else {
            // getOrNull guards against a position beyond the list after a refresh.
            val item = selectedLabels.getOrNull(position)
            if (item != null) {
                labelViewModel.removeLabelEverywhere(item.label)
            }
        }
        return true
    }

    private fun runAfterSendGuide(block: () -> Unit) {
        val store = AppPreferences.store
        // The flag defaults to true and is cleared before the dialog shows, so the guide appears
        // once per install; publish clears it as well.
        if (store.getBoolean("USER_FIRST_CREATE_DYNAMIC", true)) {
            store.putBoolean("USER_FIRST_CREATE_DYNAMIC", false)
            // The right button only logs and keeps the user editing; the other button runs block.
            showConfirmDialog(
                getString(R.string.guide_30),
                R.string.s_2,
                R.string.add,
                { if (it.id == R.id.btn_right_text) LogHelper.logVerbose("继续添加内容") else block() }
            )
        } else {
            block()
        }
    }

    private fun showSendGuide() {

        val customView = LayoutInflater.from(this).inflate(
            R.layout.guide_create_dynamic,
            null,
            false
        )
        // The tip stays until its close_text view is tapped, since outside taps and auto dismiss
        // are off; offsets of 5 mm are converted to pixels for this screen.
        val guideTip = GuideTipBuilder(this, sendButton)
            .setGuideView(0, customView) { customView.findViewById<View>(R.id.close_text) }
            .setTriangleView { it.findViewById<View>(R.id.triangle) }
            .setOutsideDismiss(false)
            .setAlignRightSpace(AutoSizeUtils.mm2px(context, 5f))
            .setTopMoreSpace(AutoSizeUtils.mm2px(context, 5f))
            .setAutoDismiss(false)
            .build()


        guideTip.show()
    }

    private fun onExitConfirmClick(view: View) {
        // The right button saves: logged-in users get a draft, others are sent to login without a
        // draft being saved.
        if (view.id == R.id.btn_right_text) {
            AnalyticsTracker.logEventWithParam("退出发布页面", "保存草稿箱", "保存")
            if (UserSession.isLoggedIn()) {
                saveDraft()
            } else {
                startModuleActivityManager.openLoginFromActivity(this, "发布作品")
            }
        } else {
            AnalyticsTracker.logEventWithParam("退出发布页面", "保存草稿箱", "不保存")
        }
        // Calls the superclass directly so the checks in this class's onBackPressed don't run
        // again and the screen closes on either button.
        super.onBackPressed()
    }

    private fun showQuitDialog() {
        // Cleared as the dialog opens, so this quit dialog is shown once at most.
        AppPreferences.store.putBoolean("USER_FIRST_QUIT_CREATE_DYNAMIC", false)
        val builder = AppDialog.Builder()
        builder
            .configDialog { configureQuitDialog(it) }
            .setBodyView(com.altavan.mall.R.layout.dialog_create_dynamic_quit) { bindQuitDialog(builder, it) }
        // 显示前重新适配全局屏幕密度
        AutoSizeCompat.autoConvertDensityOfGlobal(resources)
        builder.show(supportFragmentManager)
    }

    private fun configureQuitDialog(params: DialogParams) {
        // Anchored at the bottom, and it closes only through its own buttons.
        params.gravity = Gravity.BOTTOM
        params.cancelable = false
        params.canceledOnTouchOutside = false
    }

    private fun bindQuitDialog(dialog: AppDialog.Builder, holder: DialogViewHolder) {
        // The second part is guide_2 formatted with 100 and coloured with a span applied only to
        // that appended text.
        val title = SpannableStringBuilder()
            .append(getText(R.string.guide_31))
            .append(
                StringUtils.getString(R.string.guide_2, 100),
                ForegroundColorSpan(Color.parseColor("#FD6200")),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        holder.findView<TextView>(R.id.title).text = title
        holder.findView<View>(R.id.dialog_quit_button)
            .setOnClickListener { onQuitConfirmClick(dialog, it) }
        holder.findView<View>(R.id.dialog_continue_button)
            .setOnClickListener { onQuitCancelClick(dialog, it) }
    }

    private fun onQuitConfirmClick(dialog: AppDialog.Builder, view: View) {
        dialog.dismiss()
        // Closes without saving a draft.
        finish()
    }

    private fun onQuitCancelClick(dialog: AppDialog.Builder, view: View) {
        dialog.dismiss()
    }

    private fun saveDraft() {
        // The text is trimmed, and the adapter list is cast to ArrayList<LocalMediaEx>; the opened
        // draft's id, or null for a new one, is passed along.
        val content = inputContent.text.toString().trim()
        DynamicDraftManager.save(
            DynamicDraft(
                content,
                System.currentTimeMillis(),
                imageAdapter.data as ArrayList<LocalMediaEx>,
                draft?.id
            )
        )
    }

    private fun updateTalkView() {
        talk?.run {
            labelText.text = name
        }
        // Visibility follows talk alone, so a null result from the picker hides the row.
        talkLayout.visibility = if (talk == null) View.GONE else View.VISIBLE
    }

    private fun selectMedia() {
        // The selection cache is reset before every picker launch.
        SelectedMediaCache.instance.reset()
        BaseSdkEntry.selectMedia(this, requestSelectMedia, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results change no data, yet the album option visibility is still refreshed at
        // the end.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                requestSelectMedia, requestEditPicture -> {
                    // An "EDIT_DRAFT_RESULT" extra means a video came back, giving a single video
                    // item; otherwise the parsed images are wrapped, and either list replaces the
                    // grid.
                    val videoInfo = data?.getParcelableExtra<ShortVideoInfoImp>("EDIT_DRAFT_RESULT")
                    val list: List<LocalMediaEx> = if (videoInfo != null) {
                        mutableListOf(LocalMediaEx(null, null, videoInfo))
                    } else {
                        MediaResultParser.parse(data).map { LocalMediaEx(it, null) }
                    }
                    imageAdapter.setNewData(list)
                }

                requestEditDraft -> {
                    val videoInfo = data?.getParcelableExtra<ShortVideoInfoImp>("EDIT_DRAFT_RESULT")
                    // Only the item at position 0 receives the new edit info; an empty grid leaves
                    // nothing to update.
                    imageAdapter.getItem(0)?.editInfo = videoInfo
                }

                requestSelectTalk -> {
                    // A result without "data_key" sets talk to null.
                    talk = data?.getParcelableExtra("data_key")
                    updateTalkView()
                }
            }
        }
        updateSaveAlbumVisibility()
    }

    override fun onBackPressed() {
        val isFirstQuit = AppPreferences.store.getBoolean("USER_FIRST_QUIT_CREATE_DYNAMIC", true)
        val task = taskViewModel.currentTaskLiveData.value
        // An unfinished task is one with status below 2; e.g. status 1 with the flag still true
        // shows the quit dialog and stops here.
        val isTaskUnfinished = task != null && task.status < 2
        if (isFirstQuit && isTaskUnfinished) {
            showQuitDialog()
            return
        }

        val content = inputContent.text.toString().trim()
        // Any trimmed text or media offers the save-draft dialog; an empty screen closes at once.
        if (content.isNotEmpty() || imageAdapter.data.isNotEmpty()) {
            showConfirmDialog(
                getString(R.string.s_26),
                R.string.s_27,
                R.string.s_28
            ) { onExitConfirmClick(it) }
            return
        }

        super.onBackPressed()
    }

    private fun updateSaveAlbumVisibility() {
        val list = imageAdapter.data
        saveAlbumLayout.visibility = if (list?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }

    @SuppressLint("CheckResult")
    private fun publish() {
        // Sending counts as seeing the first-create guide, so the dialog won't appear later.
        AppPreferences.store.putBoolean("USER_FIRST_CREATE_DYNAMIC", false)

        val content = inputContent.text.toString()
        val saveToAlbum = saveAlbum.isChecked
        val images = imageAdapter.data
        // The check uses untrimmed text, so whitespace alone passes.
        if (content.isEmpty() && images.isEmpty()) {
            showToast(getString(R.string.s_141))
            return
        }
        AnalyticsTracker.logEvent("点击发布页面“发布”按钮")
        // One upload task is emitted per item to start; disposal is bound to ON_DESTROY so a
        // closed screen stops receiving them.
        RxUtils.applySchedulers(
            DynamicUploader.createUploadTasks(images, content, draft?.id, saveToAlbum, talk, labelViewModel.labels.value)
        )
            .`as`(
                AutoDispose.autoDisposable<UploadTask>(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : DisposableObserver<UploadTask>() {
                override fun onStart() {
                    super.onStart()
                    // The loading dialog can't be cancelled while tasks are built.
                    loadingDialog?.setCancelable(false)
                    showLoading()
                }

                override fun onNext(task: UploadTask) {
                    // Each task is handed to the service, which does the upload; this screen only
                    // builds the tasks.
                    UploadService.start(context, task)
                }

                override fun onError(e: Throwable) {
                    // On failure the dialog becomes cancellable again and the screen stays open
                    // with its content.
                    LogHelper.logError("导出失败", e)
                    loadingDialog?.setCancelable(true)
                    hideLoading()
                }

                override fun onComplete() {
                    loadingDialog?.setCancelable(true)
                    hideLoading()
                    // The screen finishes only after every task has been handed over.
                    finish()
                }
            })
    }

    companion object Launcher {
        /**
         * Logs one analytics event tagged with the entry source.
         */
        private fun trackSource(source: String) {
            AnalyticsTracker.logEventWithParam("点击发现页面“发布”按钮", "来源", source)
        }

        fun launchCreate(context: Context) {
            trackSource("发布")
            context.startActivity(
                Intent(
                    context,
                    DynamicCreateActivity::class.java
                )
            )
        }

        fun launchFromTalk(context: Context, talk: RepTalk) {
            trackSource("参与话题")
            context.startActivity(
                Intent(
                    context,
                    DynamicCreateActivity::class.java
                ).apply {
                    // The talk is read back in initData and shown preselected.
                    putExtra("talk_data", talk)
                }
            )
        }

        fun launchFromDraft(context: Activity, draft: DynamicDraft) {
            trackSource("草稿")
            // Started for a result with request code 0, so the calling activity gets a callback
            // when this screen closes.
            context.startActivityForResult(
                Intent(
                    context,
                    DynamicCreateActivity::class.java
                ).apply {
                    putExtra("draft_data", draft)
                },
                0
            )
        }
    }
}
