/*
 * Hosts a multi-image editor. The selected media come either from a JSON list of URIs in the
 * intent data or from a parcelable "selectList" extra, and they fill a ViewPager of preview
 * fragments. A single ViewPager2 of consoles is rebound to whichever preview fragment is current.
 * Pressing the next button exports every cached fragment in order on an IO thread, returns the
 * results as "editData" and finishes. An edit session is opened in initData and released in
 * onDestroy, and two guide tips are shown one after the other.
 */
package com.altavan.picture.edit.image

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.altavan.commlib.widget.alpha.AlphaButton
import com.altavan.commlib.widget.alpha.AlphaLinearLayout
import com.altavan.picture.PictureBaseImmersiveActivity
import com.altavan.picture.R
import com.altavan.picture.adapter.PictureEditConsoleAdapter
import com.altavan.picture.adapter.PictureEditPreviewAdapter
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.entity.PictureEditEntity

import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.AnalyticsTracker
import unnamed.ContentMediaUtils
import unnamed.EditSessionManager
import unnamed.GuideDismissType
import unnamed.GuideTipBuilder
import unnamed.OnGuideDismissListener

class PictureEditActivity : PictureBaseImmersiveActivity(), ViewPager.OnPageChangeListener {

    /**
     * The fragment the consoles currently act on. It stays null until the adapter callback or a
     * page selection sets it.
     */
    private var currentPreviewFragment: PictureEditPreviewFragment? = null
    /**
     * Page index to open first, read from the "position" extra, with 0 as the default.
     */
    private var startPosition: Int = 0

    /**
     * Assigned only in initData, and it must be set before previewAdapter is first read, because
     * the lazy adapter captures it.
     */
    private lateinit var selectedMedia: MutableList<LocalMedia>

    private lateinit var imagePager: ViewPager

    private lateinit var consolePager: ViewPager2

    private lateinit var filterTab: AlphaLinearLayout

    private lateinit var paletteTab: AlphaLinearLayout

    private lateinit var titleText: TextView

    private lateinit var editNextButton: AlphaButton

    /**
     * Lazy so the adapter is built only after selectedMedia exists. Its callback records the
     * fragment it is given and points the consoles at it.
     */
    private val previewAdapter by lazy {
        PictureEditPreviewAdapter(supportFragmentManager, selectedMedia) {
            currentPreviewFragment = it
            refreshCurrentFilter()
        }
    }
    private val consoleAdapter by lazy { PictureEditConsoleAdapter(supportFragmentManager, lifecycle) }

    /**
     * Console page titles. Item 0 belongs to filterTab and item 1 to paletteTab, matching the
     * indexes their listeners set.
     */
    private val consoleTitleIds: MutableList<Int> =
        mutableListOf(R.string.picture_s_2, R.string.picture_s_3)

    override fun getLayoutId(): Int = R.layout.picture_activity_image_edit_home

    override fun initViews() {
        imagePager = findViewById(R.id.image_page)

        consolePager = findViewById(R.id.console_page)

        filterTab = findViewById(R.id.filter_tab)

        titleText = findViewById(R.id.title_text)

        editNextButton = findViewById(R.id.edit_next_btn)

        paletteTab = findViewById(R.id.palette_tab)

        with(editNextButton) {

            // The subscription is bound to the activity lifecycle through AutoDispose, so the
            // observer is disposed together with the activity instead of outliving it.
            setOnClickListener {
                AnalyticsTracker.trackEvent("点击编辑页面“下一步”按钮")
                // Export every edited page in order, then hand the results back on the main thread
                Observable.fromIterable(previewAdapter.getFragmentCacheList())
                    .concatMap { it.getEditImageData() }
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@PictureEditActivity)))
                    .subscribe(EditResultObserver(this@PictureEditActivity))
            }
        }

        with(filterTab) {
            setOnClickListener {
                // A tap on the tab that is already active does nothing. Otherwise the two tabs
                // stay mutually exclusive and the console pager moves to page 0.
                if (isActivated) return@setOnClickListener
                isActivated = true
                paletteTab.isActivated = false
                consolePager.currentItem = 0
            }
        }

        with(paletteTab) {
            setOnClickListener {
                // Mirror of the filter tab, moving the console pager to page 1.
                if (isActivated) return@setOnClickListener
                isActivated = true
                filterTab.isActivated = false
                consolePager.currentItem = 1
            }
        }

        // The tip anchors to consolePager, which is assigned earlier in this method.
        showPreviewTip()
    }

    /**
     * Passes the current fragment to the console adapter, even when it is null, so console changes
     * target that page.
     */
    private fun refreshCurrentFilter() {
        consoleAdapter.updateCurrentPictureFilterChangerListener(currentPreviewFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the init call in initData and releases the session once the activity is gone.
        EditSessionManager.getInstance().release()
    }

    /**
     * Example: selecting position 2 out of 5 images shows "3/5". The consoles are rebound to that
     * page's fragment first and then reset.
     */
    override fun onPageSelected(position: Int) {
        titleText.text = buildString {
            append(position + 1)
            append('/')
            append(selectedMedia.size)
        }
        currentPreviewFragment = previewAdapter.getFragment(position)
        refreshCurrentFilter()
        consoleAdapter.resetConsoles()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageScrollStateChanged(state: Int) = Unit

    override fun initData() {
        // Must run before the pages are built, and it is matched by release in onDestroy.
        EditSessionManager.getInstance().init(this)

        startPosition = intent.getIntExtra("position", 0)

        // The "media" query parameter is parsed as a JSON array of URI strings. Any URI that
        // loadLocalMedia cannot resolve is skipped, so the list can be shorter than the parameter.
        intent.data?.let { typeFileUri ->
            val param = typeFileUri.getQueryParameter("media")
            val mediaUris: List<String> =
                GsonUtils.fromJson(param, object : TypeToken<List<String>>() {}.type)
            selectedMedia = ArrayList()
            mediaUris.forEach { uri: String ->
                ContentMediaUtils.loadLocalMedia(this, Uri.parse(uri))
                    ?.let { localMedia ->
                        selectedMedia.add(localMedia)
                    }
            }
        } ?: run {
            // Without intent data, the "selectList" extra is required, and !! throws if it is
            // absent.
            selectedMedia = intent.getParcelableArrayListExtra<LocalMedia>("selectList")!!
        }

        with(imagePager) {
            adapter = previewAdapter
            // Keeps every other page attached so no preview fragment is destroyed. ViewPager
            // raises values below 1, which happens with a single image giving 0, to its default of
            // 1.
            offscreenPageLimit = selectedMedia.size - 1
            addOnPageChangeListener(this@PictureEditActivity)
        }

        with(consolePager) {
            adapter = consoleAdapter
            // Swiping is turned off, so only the two tabs change console pages.
            isUserInputEnabled = false
        }

        consoleAdapter.updateItems(consoleTitleIds)

        filterTab.isActivated = true

        // ViewPager does not report a selection when the item stays at 0, so the title for the
        // first page is written here.
        titleText.text = "1/${selectedMedia.size}"

        imagePager.currentItem = startPosition

        // For a later start page, onPageSelected runs again after 500 ms behind a loading
        // indicator. This lets the pager create that page before getFragment is asked for it.
        if (startPosition > 0) {
            showLoading()
            imagePager.postDelayed({
                onPageSelected(startPosition)
                dismissLoading()
            }, 500L)
        }
    }

    // Once this tip is dismissed, the tip for the "next" button follows
    private fun showPreviewTip() {
        // Inflated without a parent. The close_text view inside it serves as the dismiss control.
        val guideCustomLayout = LayoutInflater.from(this)
            .inflate(R.layout.picture_tip_edit_media_view, null, false)
        GuideTipBuilder(this, consolePager)
            .setGuideView(0, guideCustomLayout) { guideCustomLayout.findViewById<View>(R.id.close_text) }
            .setTriangleView { it.findViewById<View>(R.id.triangle) }
            .setOutsideDismiss(false)
            .setAutoDismiss(false)
            .setOnDismissListener(object : OnGuideDismissListener {
                // Any kind of dismissal leads on to the tip for the next button.
                override fun onDismiss(guideViewDismissType: GuideDismissType) {
                    showNextEditTip()
                }
            })
            .build()
            .show()
    }

    private fun showNextEditTip() {
        val guideCustomLayout = LayoutInflater.from(this)
            .inflate(R.layout.picture_tip_next_edit_view, null, false)
        // Anchored to the next button and offset 5 mm from the right and top through AutoSize's mm
        // conversion. It has no dismiss listener, so the chain ends here.
        GuideTipBuilder(this, editNextButton)
            .setGuideView(1, guideCustomLayout) { it.findViewById<View>(R.id.close_text) }
            .setTriangleView { it.findViewById<View>(R.id.triangle) }
            .setAutoDismiss(false)
            .setAlignRightSpace(AutoSizeUtils.mm2px(getActivityContext(), 5f))
            .setTopMoreSpace(AutoSizeUtils.mm2px(getActivityContext(), 5f))
            .setOutsideDismiss(false)
            .build()
            .show()
    }

    /**
     * On success, the ordered export list goes back with RESULT_OK and the activity finishes. On
     * error, a dialog shows the failure message and the activity stays open, so the button can be
     * pressed again.
     */
    private class EditResultObserver(
        private val activity: PictureEditActivity,
    ) : SingleObserver<List<LocalMedia>> {
        override fun onSubscribe(d: Disposable) = Unit
        override fun onSuccess(list: List<LocalMedia>) {
            with(activity) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    // The cast relies on RxJava's toList collecting into an ArrayList.
                    putParcelableArrayListExtra("editData", list as ArrayList<LocalMedia>)
                })
                finish()
            }
        }

        override fun onError(e: Throwable) {
            activity.showTipsDialog(
                R.string.dialog_tips,
                activity.getString(R.string.picture_s_29) + "：" + e.localizedMessage,
                R.string.album_dialog_ok,
            )
        }

    }

    /**
     * Before starting the editor for a result, it gives each item that lacks an editEntity a new
     * PictureEditEntity. This changes the caller's own objects, so every item carries one.
     */
    companion object Launcher {
        fun start(
            activity: Activity,
            list: ArrayList<LocalMedia>,
            requestCode: Int,
            position: Int = 0,
        ) {
            activity.startActivityForResult(
                Intent(activity, PictureEditActivity::class.java).apply {
                    list.forEach {
                        if (it.editEntity == null) {
                            it.editEntity = PictureEditEntity()
                        }
                    }
                    putExtra("selectList", list)
                    putExtra("position", position)
                },
                requestCode
            )
        }
    }

}
