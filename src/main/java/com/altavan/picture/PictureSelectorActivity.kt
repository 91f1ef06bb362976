/*
 * Runs a media picker. Once media permissions are granted, it loads the folder list, fills the
 * album popup and loads the first folder page by page into the grid, moving the folder named AKASO
 * to the top. Picking another folder in the popup either restores that folder's cached items and
 * paging state or queries the folder again, and the preload listener pulls further pages into the
 * same grid. Grid selection drives the bottom strip, its counts and the next-step tip, and
 * removing an item from the strip feeds back into the grid. Selections are returned through the
 * base class, either at once or after a preview screen reports back with a canceled result that
 * carries the list.
 */
package com.altavan.picture

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils
import com.altavan.commlib.widget.alpha.AlphaButton
import com.altavan.picture.adapter.PictureImageGridAdapter
import com.altavan.picture.adapter.SelectPictureAdapter
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.entity.LocalMediaFolder
import com.altavan.picture.helper.GridSpacingItemDecoration
import com.altavan.picture.widget.RecyclerPreloadView
import com.altavan.sportdv.rxjava.RxUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.AlbumItemClickListener
import unnamed.AlbumPopupWindow
import unnamed.AsyncTaskHelper
import unnamed.DensityUtils
import unnamed.EditConstants
import unnamed.LogHelper
import unnamed.MediaLoader
import unnamed.OnPhotoSelectChangedListener
import unnamed.OnRecyclerViewPreloadListener
import unnamed.PreviewDataStore
import unnamed.SelectLayoutAnimator
import unnamed.SelectionStateHelper
import unnamed.SettingsDialog
import unnamed.TipPopupBuilder
import unnamed.ToastUtils
import unnamed.VideoPreviewLauncher

class PictureSelectorActivity : PictureBaseActivity(), AlbumItemClickListener,
    OnPhotoSelectChangedListener<LocalMedia>, OnRecyclerViewPreloadListener {
    private lateinit var ivArrow: ImageView
    private lateinit var picture_title: TextView
    private lateinit var picture_recycler: RecyclerPreloadView
    private lateinit var select_image_list: RecyclerView
    private lateinit var next_btn: AlphaButton
    private lateinit var select_layout: LinearLayout
    private lateinit var select_view_pic: TextView
    private lateinit var tv_empty: TextView
    /**
     * Request code for picture previews; onActivityResult handles only results that carry this
     * code.
     */
    private val REQUEST_PREVIEW_CODE = 100
    /**
     * Bucket of the folder being shown. -1 is the only value for which pageSize subtracts
     * pendingPageOffset and for which onBucketMediaLoaded shows the general empty text.
     */
    private var bucketId: Long = -1
    /**
     * Next AKASO page that reloadCurrentFolder requests. It is advanced only there and never
     * reset, so a later reload resumes after the last page that reported more.
     */
    private var page = 1
    /**
     * Running total of grid sizes seen by onPagedMediaLoaded, seeded from saved state. It is
     * compared with the size of each new first-folder list to choose between replacing and
     * appending.
     */
    private var oldListSize = 0
    /**
     * Set when the user is sent to app settings, so that onResume requests permissions again once
     * on return.
     */
    private var needSettingsRefresh = false
    /**
     * Number of items to drop from the next all-media page size; the first read of pageSize
     * consumes it.
     */
    private var pendingPageOffset = 0

    // ── 当前目录翻页状态 ──────────────────────────────────
    private var currentFolderIndex: Int = 0
    /**
     * Item count of the shown folder as reported by the popup; the image preview receives it as
     * its count.
     */
    private var currentFolderTotal: Int = 0

    // 名为 AKASO 的目录,用于重新查询其媒体
    private var currentFolder: LocalMediaFolder? = null

    /**
     * Created on first use. Registering the activity here routes every grid selection change to
     * onSelectionChanged.
     */
    private val gridAdapter: PictureImageGridAdapter by lazy {
        PictureImageGridAdapter(activityContext, config).also {
            it.setOnPhotoSelectChangedListener(this@PictureSelectorActivity)
        }
    }
    private val selectAdapter: SelectPictureAdapter by lazy {
        SelectPictureAdapter().also {
            it.setOnItemChildClickListener { _, _, position ->
                it.remove(position)
                // After a strip item is removed, the grid's selection is rebuilt from what remains
                // in the strip, so the two stay in step.
                gridAdapter.bindSelectData(it.data)
                gridAdapter.notifyDataSetChanged()
            }
            it.setOnItemClickListener { _, _, position -> openPreview(position) }
        }
    }
    /**
     * Reading this has a side effect: for the all-media bucket it subtracts pendingPageOffset once
     * and then zeroes it. With config.pageSize 60 and an offset of 5, the first read gives 55 and
     * the next gives 60. Any other bucket always gets config.pageSize.
     */
    private val pageSize: Int
        get() {
            var pageSize = when (bucketId) {
                -1L -> {
                    val size =
                        if (pendingPageOffset > 0) config.pageSize - pendingPageOffset else config.pageSize
                    pendingPageOffset = 0
                    size
                }

                else -> config.pageSize
            }
            return pageSize
        }

    /**
     * Anchored to the arrow icon, although onAlbumTitleClick shows it under the title; folder
     * picks arrive in onAlbumItemClick.
     */
    private val albumPopup: AlbumPopupWindow by lazy {
        AlbumPopupWindow(this).also {
            it.setAnchorView(ivArrow)
            it.setOnAlbumItemClickListener(this@PictureSelectorActivity)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.picture_select_activity
    }

    override fun initView() {
        ivArrow = findViewById(R.id.ivArrow)
        picture_title = findViewById(R.id.picture_title)
        picture_recycler = findViewById(R.id.picture_recycler)
        select_image_list = findViewById(R.id.select_image_list)
        next_btn = findViewById(R.id.next_btn)
        select_layout = findViewById(R.id.select_layout)
        select_view_pic = findViewById(R.id.select_view_pic)
        tv_empty = findViewById(R.id.tv_empty)
    }

    /**
     * Restores the grid-size tally and the selection saved by onSaveInstanceState, so a recreated
     * screen keeps its checked items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            oldListSize = savedInstanceState.getInt("oldCurrentListSize", 0)
            intentSelectList = SelectionStateHelper.obtainSelectList(savedInstanceState)
            val selectedList = intentSelectList
            if (selectedList != null) {
                gridAdapter.bindSelectData(selectedList)
            }
        }
    }

    override fun initViews() {
        picture_title.text = when (config.chooseMode) {
            EditConstants.ofVideo() -> getString(R.string.picture_camera_video)
            EditConstants.ofImage() -> getString(R.string.picture_camera_image)
            else -> getString(R.string.picture_camera_roll)
        }

        picture_recycler.let {
            it.addItemDecoration(
                GridSpacingItemDecoration(
                    config.imageSpanCount,
                    DensityUtils.dp2px(this@PictureSelectorActivity, 2f),
                    false
                )
            )
            it.layoutManager = GridLayoutManager(activityContext, config.imageSpanCount)
            // The value passed to setReachBottomRow, together with the listener registered below,
            // decides when onLoadMore fires to fetch the next page.
            it.setReachBottomRow(2)
            it.setOnRecyclerViewPreloadListener(this@PictureSelectorActivity)
            it.adapter = gridAdapter
        }

        select_image_list.adapter = selectAdapter
        picture_title.setOnClickListener { v: View -> onAlbumTitleClick(v) }
        next_btn.setOnClickListener { v: View -> onNextButtonClick(v) }
    }

    override fun onSelectionChanged(selectedMedia: List<LocalMedia>?) {
        if (!selectedMedia.isNullOrEmpty()) {
            showNextTip()
            // The strip opens to 107 converted through AutoSizeUtils.mm2px. The next-step tip is
            // shown on every non-empty change unless guides are disabled.
            SelectLayoutAnimator.show(select_layout, AutoSizeUtils.mm2px(activityContext, 107f))
        } else {
            SelectLayoutAnimator.hide(select_layout)
        }
        selectAdapter.setNewData(selectedMedia)
        // Items that are neither video nor image count toward neither total; with two videos and
        // three images, the template receives 2 and then 3.
        var selectedVideo = 0
        var selectedImage = 0
        if (selectedMedia != null) {
            for (media: LocalMedia in selectedMedia) {
                if (EditConstants.isVideo(media.mimeType)) {
                    selectedVideo++
                } else if (EditConstants.isImage(media.mimeType)) {
                    selectedImage++
                }
            }
        }
        val template = getString(R.string.picture_select_video_pic)
        val formatted = String.format(template, selectedVideo, selectedImage)
        select_view_pic.text = formatted
    }

    /**
     * 查询更新当前目录
     */
    private fun reloadCurrentFolder() {
        // Pulls the AKASO folder page by page and puts its items at the front of the grid. While
        // the loader reports more pages, each page is moved to the front and the next one is
        // requested recursively. On the last page, every item whose parent folder is AKASO is
        // lifted out, sorted newest first and reinserted at index 0, so the order of the earlier
        // pages does not matter.
        val loader = MediaLoader.create(activityContext, config)
        if (loader != null) {
            loader.loadAlbumPage(
                // Without the named folder there is nothing to pull up: the grid is redrawn.
                currentFolder?.bucketId ?: return gridAdapter.notifyDataSetChanged(),
                page,
            ) { result, page, isCompleteOrSelected ->
                if (isCompleteOrSelected) {
                    // Advances the field, not the callback's page parameter, which shadows it
                    // inside this lambda.
                    this.page++
                    gridAdapter.data.removeAll(result)
                    // Removing before inserting keeps items already in the grid from appearing
                    // twice; matching follows LocalMedia's equality.
                    gridAdapter.data.addAll(0, result)
                    reloadCurrentFolder()
                } else {
                    gridAdapter.data.removeAll(result)
                    gridAdapter.data.addAll(0, result)
                    val selectList: MutableList<LocalMedia> =
                        mutableListOf()
                    gridAdapter.data.forEach {
                        if (it.parentFolderName == "AKASO") {
                            selectList.add(it)
                        }
                    }
                    gridAdapter.data.removeAll(selectList)
                    selectList.sortWith(MediaDateDescComparator())
                    gridAdapter.data.addAll(0, selectList)
                    gridAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 异步回调:所有媒体目录.
     */
    private fun onFolderListLoaded(folders: List<LocalMediaFolder>?, page: Int, hasMore: Boolean) {
        // Called with the full folder list; the result is ignored if the activity is finishing.
        if (this.isFinishing) return
        // hasMore is forced to true here, whatever flag the loader passes.
        setHasMore(true)
        // If several folders are named AKASO, the last one in the list is kept.
        for (localMediaFolder: LocalMediaFolder in folders!!) {
            if (localMediaFolder.name == "AKASO") {
                currentFolder = localMediaFolder
            }
        }

        onFoldersLoaded(folders)

        // 生成各目录的封面缩略图
        loadFolderCovers()
    }

    /**
     * 异步回调:切换后的目录媒体.
     */
    private fun onAlbumMediaLoaded(
        position: Int, title: String?, folders: MutableList<LocalMedia>?, page: Int, hasMore: Boolean
    ) {
        setHasMore(hasMore)
        if (this.isFinishing) return
        // An empty result clears the grid before the branches below run.
        if (folders != null && folders.isEmpty()) {
            gridAdapter.clear()
        }
        // Position 0 is the first folder in the popup: its items are appended and the AKASO folder
        // is pulled to the front. Any other folder replaces the grid, and the AKASO folder is
        // sorted newest first before that.
        if (position == 0) {
            gridAdapter.data.addAll(folders!!)
            reloadCurrentFolder()
        } else {
            if (title == "AKASO") {
                folders!!.sortWith(MediaDateDescSortComparator())
            }
            gridAdapter.bindData(folders)
        }
        picture_recycler.onScrolled(0, 0)
        picture_recycler.smoothScrollToPosition(0)
        hideLoading()
    }

    /**
     * 异步回调:首个目录的媒体.
     */
    private fun onPagedMediaLoaded(
        folders: List<LocalMedia>?, page: Int, hasMore: Boolean
    ) {
        if (this.isFinishing) return
        setHasMore(hasMore)
        hideLoading()
        // An empty page that still has more behind it is skipped by requesting the next page
        // straight away.
        if (hasMore && folders.isNullOrEmpty()) {
            onLoadMore()
            return
        }
        // oldListSize accumulates the grid size before each merge, so the check below depends on
        // every earlier call and on any restored state.
        val currentSize = gridAdapter.size()
        val size = folders!!.size
        oldListSize += currentSize
        if (size >= currentSize) {
            // This branch applies when the grid already holds items, fewer than the new list, and
            // the tally differs from the new size. A matching first item means the new list is
            // taken to include the grid, so it replaces the grid; otherwise it is appended.
            // Example: grid 20, new list 60, tally 20 and the same first path, so the 60 items
            // replace the 20.
            if (currentSize in 1..<size && oldListSize != size) {
                if (isSameMedia(folders[0])) {
                    gridAdapter.bindData(folders)
                } else {
                    gridAdapter.data.addAll(folders)
                }
            } else {
                // This branch covers an empty grid, equal sizes, or a tally that matches the new
                // size: the list is appended and AKASO is brought to the front. A list smaller
                // than the grid is not merged at all.
                gridAdapter.data.addAll(folders)
                reloadCurrentFolder()
            }
        }
        if (gridAdapter.isDataEmpty()) {
            showEmptyView(getString(R.string.picture_empty), R.drawable.picture_icon_no_data)
        } else {
            hideEmptyView()
        }
    }

    /**
     * Resets paging to the first folder and starts loading its first page; a null list shows the
     * data error instead.
     */
    private fun onFoldersLoaded(folders: List<LocalMediaFolder>?) {
        if (folders != null) {
            albumPopup.setAlbumList(folders)
            // 重置翻页状态
            setLoadedPage(1)
            currentFolderIndex = 0
            val currentFolder = albumPopup.getAlbumFolder(0)
            // These locals shadow the currentFolder and bucketId fields, which stay unchanged, so
            // later next-page loads still use the field bucketId.
            val bucketId = currentFolder?.bucketId ?: -1L
            currentFolderTotal = currentFolder?.imageNum ?: 0
            picture_recycler.setEnabledLoadMore(true)
            val loader = MediaLoader.create(activityContext, config)
            if (loader != null) {
                loader.loadAlbumPage(
                    bucketId,
                    loadedPage,
                ) { result, page1, isCompleteOrSelected ->
                    this.onPagedMediaLoaded(
                        result, page1, isCompleteOrSelected
                    )
                }
            }
        } else {
            val resource = R.string.picture_data_exception
            showEmptyView(
                getString(resource), R.drawable.picture_icon_data_error
            )
            hideLoading()
        }
    }

    private fun onAlbumTitleClick(view: View) {
        if (albumPopup.isShowing) {
            albumPopup.dismiss()
        } else {
            // Nothing is shown while the popup has no folders. The grid's current selection is
            // handed to the popup after it opens.
            if (!albumPopup.isAlbumEmpty()) {
                albumPopup.showAsDropDown(picture_title)
                val selectMedia = gridAdapter.selectedData
                albumPopup.setSelectedMedia(selectMedia)
            }
        }
    }

    private fun onNextButtonClick(view: View) {
        confirmSelection()
    }

    private fun postGuideTip() {
        if (config.isGuideDisabled) {
            return
        }
        // Posting defers the guide until the grid has laid out its first child.
        picture_recycler.post(Runnable { showPreviewGuide() })
    }

    // 在第一个条目的选择框上显示引导提示
    private fun showPreviewGuide() {
        // The tip anchors to the check box of the first visible child; if there is no child or no
        // such view, no tip is shown.
        val childAt = picture_recycler.getChildAt(0)
        if (childAt != null) {
            val view = childAt.findViewById<View>(R.id.tvCheck)
            if (view != null) {
                val guideCustomLayout = LayoutInflater.from(this)
                    .inflate(R.layout.picture_tip_select_media_view, null, false)
                TipPopupBuilder(this, view)
                    .setGuideLayout(1, guideCustomLayout, GuideCloseTextLocator)
                    .setTriangleFinder(GuideTriangleLocator)
                    .setCancelable(false)
                    .setOffsetX(AutoSizeUtils.mm2px(view.context, 5f))
                    .setOffsetY(AutoSizeUtils.mm2px(view.context, 5f))
                    .setAutoDismiss(false)
                    .build()
                    .show()
            }
        }
    }

    // 在"下一步"按钮上显示引导提示
    private fun showNextTip() {
        if (config.isGuideDisabled) {
            return
        }
        val guideCustomLayout = LayoutInflater.from(this)
            .inflate(R.layout.picture_tip_next_media_view, null, false)
        TipPopupBuilder(this, next_btn)
            .setGuideLayout(AutoSizeUtils.mm2px(this, 20f), guideCustomLayout, NextTipCloseTextLocator)
            .setTriangleFinder(NextTipTriangleLocator)
            .setCancelable(false)
            .setOffsetX(AutoSizeUtils.mm2px(activityContext, 5f))
            .setOffsetY(AutoSizeUtils.mm2px(activityContext, 5f))
            .setAutoDismiss(false)
            .build()
            .show()
    }

    private fun hideEmptyView() {
        // The preview guide is posted again every time this runs, whether or not the view was
        // visible.
        if (tv_empty.visibility == View.VISIBLE) {
            tv_empty.visibility = View.GONE
        }
        postGuideTip()
    }

    /**
     * 切换到指定目录
     *
     */
    private fun selectFolder(index: Int): Boolean {
        // The index is updated before the cache check, so on a miss it already points at the new
        // folder. Returns true only when the folder holds cached items, and in that case restores
        // their paging state with them.
        currentFolderIndex = index
        val folder: LocalMediaFolder? = albumPopup.getAlbumFolder(index)
        if (folder != null) {
            val images = folder.data
            if (images != null && !images.isEmpty()) {
                gridAdapter.bindData(folder.data)
                setLoadedPage(folder.currentDataPage)
                setHasMore(folder.isHasMore)
                picture_recycler.smoothScrollToPosition(0)
                return true
            }
        }
        return false
    }

    // 保存当前目录已加载的数据与翻页状态
    private fun saveFolderState() {
        // Stores the grid list, the loaded page and hasMore in the folder at currentFolderIndex,
        // so selectFolder can restore them later.
        val folder: LocalMediaFolder? = albumPopup.getAlbumFolder(currentFolderIndex)
        if (folder != null) {
            folder.data = gridAdapter.data as ArrayList<LocalMedia>
        }
        folder?.currentDataPage = loadedPage
        folder?.isHasMore = hasMore
    }

    /**
     * 确认选择并返回
     */
    private fun confirmSelection() {
        // Anything not detected as video is counted as an image here.
        var imageNum = 0
        var videoNum = 0
        val checkGridList = gridAdapter.selectedData
        val checkGridListSize = checkGridList.size
        for (i in 0 until checkGridListSize) {
            val media: LocalMedia = checkGridList.get(i)
            if (EditConstants.isVideo(media.mimeType)) {
                videoNum++
            } else {
                imageNum++
            }
        }
        // The minimum is enforced only in selection mode 2 and only when it is positive. With a
        // minimum of 2 and one item checked, a toast is shown and nothing is returned.
        if (config.selectionMode == 2) {
            if (config.minSelectNum > 0 && imageNum + videoNum < config.minSelectNum) {
                showToast(
                    getString(
                        R.string.picture_min_select_num, config.minSelectNum, config.minSelectNum
                    )
                )
                return
            }
        }
        returnSelection(checkGridList)
    }


    private fun showEmptyView(text: String, @DrawableRes drawableRes: Int) {
        // Text and icon are set only while the view is hidden, so a later call cannot change a
        // view that is already showing.
        if (tv_empty.visibility == View.GONE || tv_empty.visibility == View.INVISIBLE) {
            tv_empty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableRes, 0, 0)
            tv_empty.text = text
            tv_empty.visibility = View.VISIBLE
        }
    }

    /**
     * Matches the grid's first item against a new list's first item. Equal paths match. When
     * EditConstants.isContent holds for both, only the text after the last slash is compared, so
     * a/b/42 and c/42 match.
     */
    private fun isSameMedia(newFirstMedia: LocalMedia?): Boolean {
        var isSame = false
        val oldFirstMedia: LocalMedia? = gridAdapter.getItem(0)
        if (oldFirstMedia != null && newFirstMedia != null) {
            if (oldFirstMedia.path == newFirstMedia.path) {
                isSame = true
            } else if (EditConstants.isContent(newFirstMedia.path) && EditConstants.isContent(oldFirstMedia.path)) {
                if (TextUtils.isEmpty(newFirstMedia.path) || TextUtils.isEmpty(oldFirstMedia.path)) {
                    return false
                }
                val newPath: String =
                    newFirstMedia.path.substring(newFirstMedia.path.lastIndexOf("/") + 1)
                val oldPath: String =
                    oldFirstMedia.path.substring(oldFirstMedia.path.lastIndexOf("/") + 1)
                isSame = newPath == oldPath
            }
        }
        return isSame
    }

    override fun getSelectedList(): List<LocalMedia?> {
        return gridAdapter.selectedData
    }

    override fun onItemClick(media: LocalMedia?, position: Int) {
        if (media == null) return
        // Selection mode 1 returns the tapped item at once; other modes open a preview over the
        // whole grid list.
        if (config.selectionMode == 1) {
            val result: MutableList<LocalMedia?> = mutableListOf()
            result.add(media)
            returnSelection(result)
        } else {
            openMediaPreview(gridAdapter.data, position)
        }
    }

    private fun handlePreviewResult(data: Intent?) {
        if (data == null) return
        // Without a selectList extra, nothing changes.
        val selected = data.getParcelableArrayListExtra<LocalMedia>("selectList") ?: return
        // When the preview reports completion, the list is returned; the grid's selection is
        // rebound in either case.
        if (data.getBooleanExtra("isCompleteOrSelected", false)) {
            returnSelection(selected)
        }
        gridAdapter.bindSelectData(selected)
        gridAdapter.notifyDataSetChanged()
    }

    override fun onAlbumItemClick(
        position: Int, bucketId: Long, title: String?, mediaList: List<LocalMedia?>?
    ) {
        picture_title.text = title
        // 更新当前目录信息
        val currentFolder: LocalMediaFolder? = albumPopup.getAlbumFolder(position)
        currentFolderTotal = currentFolder?.imageNum ?: 0

        // Picking the same bucket again skips the switch; only the title, the total and the popup
        // state are updated.
        if (this.bucketId != bucketId) {
            // This must run before selectFolder, which rebinds the grid and moves
            // currentFolderIndex to the new folder.
            saveFolderState()

            // 尝试从缓存切换
            if (!selectFolder(position)) {
                // 缓存缺失时重新查询
                setLoadedPage(1)
                resetPageState()

                // On a cache miss, paging starts over from page 1 and the result arrives in
                // onAlbumMediaLoaded.
                val loader = MediaLoader.create(activityContext, config)
                if (loader != null) {
                    loader.loadAlbumPage(bucketId, loadedPage) { result, page, isCompleteOrSelected ->
                        this@PictureSelectorActivity.onAlbumMediaLoaded(
                            position, title, result, page, isCompleteOrSelected
                        )
                    }
                }
            }
        }
        // The field is set after any load has been started, and also when the bucket did not
        // change.
        this.bucketId = bucketId
        albumPopup.dismiss()
    }

    /**
     * 首次进入加载相册列表和当前目录媒体.
     */
    private fun loadAllMedia() {
        // Paging is reset before the folder-list query, so the first folder's pages start fresh.
        resetPageState()
        val loader: MediaLoader? = MediaLoader.create(activityContext, config)
        if (loader != null) {
            loader.loadAllMedia { result, page, isCompleteOrSelected ->
                this.onFolderListLoaded(
                    result, page, isCompleteOrSelected
                )
            }
        }
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The grid size is stored as the starting tally that onPagedMediaLoaded uses after
        // recreation.
        outState.putInt("oldCurrentListSize", gridAdapter.size())
        val selectedList = gridAdapter.selectedData
        SelectionStateHelper.saveSelectList(outState, selectedList)
    }

    override fun onResume() {
        super.onResume()
        // Runs only after a trip to app settings; clearing the flag stops the next resume from
        // asking again.
        if (needSettingsRefresh) {
            requestPermissionAndLoad()
            needSettingsRefresh = false
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Stops any strip animation that SelectLayoutAnimator may still be running.
        select_layout.clearAnimation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The preview hands back its selection with RESULT_CANCELED, so only that result code is
        // handled here.
        if (requestCode == this.REQUEST_PREVIEW_CODE && resultCode == Activity.RESULT_CANCELED) {
            handlePreviewResult(data)
        }
    }

    /**
     * 运行时权限请求
     */
    protected override fun requestPermissionAndLoad() {
        // The incoming selection is rebound before loading, so restored or passed-in items show as
        // checked.
        val selectedList = intentSelectList
        if (selectedList != null) {
            gridAdapter.bindSelectData(selectedList)
        }
        // Android 13 and later use the separate media read permissions; older versions use the
        // external storage pair.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
        // RxPermissions emits one combined result, which is true only when every requested
        // permission is granted, and the subscription is disposed with the activity's lifecycle. A
        // denial opens the settings dialog; an error only shows a toast.
        RxPermissions(this).request(*permissions).`as`(
            RxUtils.autoDispose(this)
        ).subscribe(
            Consumer { granted: Boolean? ->
                if (granted!!) {
                    LogHelper.debug("异步线程初始化完成")
                    loadAllMedia()
                } else {
                    showSettingsDialogFrom(getString(R.string.picture_jurisdiction))
                }
            }, Consumer { throwable: Throwable? ->
                ToastUtils.show(
                    this@PictureSelectorActivity, "发生异常"
                )
            })
    }

    /**
     * 应用详情对话框
     *
     */
    private fun showSettingsDialogFrom(permissionDesc: String) {
        if (this@PictureSelectorActivity.isFinishing) {
            return
        }
        val dialog = SettingsDialog(
            activityContext, R.layout.picture_wind_base_dialog
        )
        // Neither back nor an outside touch closes the dialog, so the user has to choose one of
        // the two buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val btnCancel: Button = dialog.findViewById(R.id.btn_cancel)
        val btnCommit: Button = dialog.findViewById(R.id.btn_commit)
        btnCommit.text = getString(R.string.picture_go_setting)
        val title: TextView = dialog.findViewById(R.id.tvTitle)
        val content: TextView = dialog.findViewById(R.id.tv_content)
        title.text = getString(R.string.picture_prompt)
        content.text = permissionDesc
        // Cancel closes the dialog and abandons the whole selection through cancelSelection.
        btnCancel.setOnClickListener { v: View? ->
            if (!this@PictureSelectorActivity.isFinishing) {
                dialog.dismiss()
            }
            cancelSelection()
        }
        btnCommit.setOnClickListener { v: View? ->
            if (!this@PictureSelectorActivity.isFinishing) {
                dialog.dismiss()
            }
            AppUtils.launchAppDetailsSettings()
            // Opening settings leaves the activity, and this flag makes the return trip through
            // onResume retry.
            needSettingsRefresh = true
        }
        dialog.show()
    }

    /**
     * 打开图片预览
     *
     */
    private fun openPreview(position: Int) {
        val selectedItems = gridAdapter.selectedData
        // position indexes the selection strip. The preview receives a copy of the selection as
        // previewSelectList and the adapter's own list as selectList.
        val selectList = ArrayList<LocalMedia>(selectedItems)
        val bundle = Bundle().apply {
            putParcelableArrayList("previewSelectList", selectList)
            putParcelableArrayList("selectList", selectedItems as ArrayList<out Parcelable?>)
            putBoolean("bottom_preview", true)
            putInt("position", position)
            putString("currentDirectory", picture_title.getText().toString())
        }
        VideoPreviewLauncher.startPicturePreview(activityContext, bundle, REQUEST_PREVIEW_CODE)
        overridePendingTransition(R.anim.picture_anim_enter, R.anim.picture_anim_fade_in)
    }

    /**
     * 打开媒体预览
     */
    private fun openMediaPreview(mediaList: List<LocalMedia>, position: Int) {
        val media = mediaList[position]
        val mimeType: String = media.mimeType
        val bundle = Bundle()
        val selectList: MutableList<LocalMedia?> = mutableListOf()
        // In single mode a video is returned immediately; otherwise it opens the video preview
        // with its own request code, 166.
        if (EditConstants.isVideo(mimeType)) {
            if (config.selectionMode == 1) {
                selectList.add(media)
                returnSelection(selectList)
            } else {
                bundle.putParcelable("mediaKey", media)
                VideoPreviewLauncher.startVideoPreview(activityContext, bundle, 166)
            }
        } else {
            val selectedList = gridAdapter.selectedData
            // The full list goes through the PreviewDataStore singleton rather than the bundle.
            // The bundle carries the selection, the position, and the bucket, page and total of
            // the current folder.
            PreviewDataStore.getInstance()?.setMediaList(mediaList.toMutableList())
            bundle.apply {
                putParcelableArrayList("selectList", selectedList as ArrayList<out Parcelable?>)
                putInt("position", position)
                putLong("bucket_id", bucketId)
                putInt("page", loadedPage)
                putInt("count", currentFolderTotal)
                putString("currentDirectory", picture_title.getText().toString())
            }
            VideoPreviewLauncher.startPicturePreview(activityContext, bundle, REQUEST_PREVIEW_CODE)
            overridePendingTransition(R.anim.picture_anim_enter, R.anim.picture_anim_fade_in)
        }
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage() {
        // Does nothing once the last page has been reported.
        if (hasMore) {
            setLoadedPage(loadedPage + 1)
            val loader = MediaLoader.create(activityContext, config)
            if (loader != null) {
                // Uses the field bucketId and reads pageSize, which may consume pendingPageOffset.
                loader.loadBucketPage(bucketId, loadedPage, pageSize) { images, page, hasMore ->
                    this@PictureSelectorActivity.onBucketMediaLoaded(
                        images, page, hasMore
                    )
                }
            }
        }
    }

    /**
     * 异步回调:当前目录下一页媒体.
     */
    private fun onBucketMediaLoaded(
        folders: List<LocalMedia>?, page: Int, hasMore: Boolean
    ) {
        if (this.isFinishing) return
        setHasMore(hasMore)
        // While more pages follow, new items are appended; when none follow, only the empty state
        // is decided.
        if (hasMore) {
            hideEmptyView()
            val size = folders!!.size
            if (size > 0) {
                // Items already in the grid, matched by id, are skipped through a linear scan per
                // item. With grid ids 1, 2, 3 and a page of 3, 4, only 4 is appended, starting at
                // position 3.
                val positionStart = gridAdapter.size()
                for (item: LocalMedia in folders) {
                    if (gridAdapter.data.stream()
                            .anyMatch { media -> media.id == item.id }
                    ) continue
                    gridAdapter.data.add(item)
                }
                val itemCount = gridAdapter.itemCount
                gridAdapter.notifyItemRangeChanged(positionStart, itemCount)
            } else {
                // An empty page with more behind it immediately requests the next one.
                onLoadMore()
            }
            // After a page of fewer than 10 items, the grid's scroll callback runs by hand with
            // its current scroll values.
            if (size < 10) {
                picture_recycler.onScrolled(picture_recycler.scrollX, picture_recycler.scrollY)
            }
        } else {
            if (gridAdapter.isDataEmpty()) {
                // The all-media bucket gets the general empty text; a specific folder gets the
                // no-data text.
                val resource =
                    if (bucketId == -1L) R.string.picture_empty else R.string.picture_data_null
                showEmptyView(
                    getString(resource), R.drawable.picture_icon_no_data
                )
            }
        }
    }

    override fun onLoadMore() {
        // Reached from the grid's preload listener registered in initViews, and directly when a
        // page comes back empty.
        loadNextPage()
    }

    /**
     * 加载所有目录的封面缩略图.
     */
    private fun loadFolderCovers() {
        // Covers are computed only in the all-media choose mode, on a background task whose
        // callbacks do nothing.
        if (config.chooseMode != EditConstants.ofAll()) {
            return
        }
        AsyncTaskHelper.execute(object : AsyncTaskHelper.SimpleTask<Boolean>() {
            override fun onCancel() {
            }

            override fun onFail(t: Throwable) {
            }

            override fun doInBackground(): Boolean {
                for (i in 0..<albumPopup.getAlbumList().size) {
                    val folder: LocalMediaFolder? = albumPopup.getAlbumFolder(i)
                    if (folder != null) {
                        // The first folder and the AKASO folder take the cover of the bucket of
                        // the grid's first item, and only when the grid has items. Every other
                        // folder uses its own bucket.
                        if (i == 0 || folder.name == "AKASO") {
                            val selectList = gridAdapter.data
                            if (!selectList.isNullOrEmpty()) {
                                val loader = MediaLoader.create(activityContext, config)
                                val coverPath =
                                    loader?.getFirstCover(gridAdapter.data.get(0).bucketId)
                                folder.firstImagePath = coverPath
                            }
                        } else {
                            val loader = MediaLoader.create(activityContext, config)
                            val coverPath = loader?.getFirstCover(folder.bucketId)
                            folder.firstImagePath = coverPath
                        }
                    }
                }
                return true
            }

            override fun onSuccess(result: Boolean) {
            }
        })
    }
}
