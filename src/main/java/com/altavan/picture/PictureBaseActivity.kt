package com.altavan.picture

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.altavan.commlib.base.BaseActivity
import com.altavan.picture.entity.LocalMedia
import com.altavan.picture.helper.PictureSelectionConfig

/**
 * Base of the picture picker's screens: the selection settings they were started with, the paging
 * state of the album being shown, and handing the selection back.
 */
abstract class PictureBaseActivity : BaseActivity() {

    /** The picker's settings, handed over under "PictureSelectorConfig"; defaults otherwise. */
    val config: PictureSelectionConfig by lazy {
        intent.getParcelableExtra("PictureSelectorConfig") ?: PictureSelectionConfig()
    }

    /** The selection the screen starts with: the config's, or the one saved before a restart. */
    protected var intentSelectList: List<LocalMedia>? = null

    /** The last page loaded of the album shown. */
    @JvmField
    protected var loadedPage = 1

    /** Whether the album shown has pages after loadedPage. */
    @JvmField
    protected var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        intentSelectList = config.selectionMedias
        super.onCreate(savedInstanceState)
    }

    /** The media load starts once the screen has its views and restored selection. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        requestPermissionAndLoad()
    }

    /** Asks for the media permissions, then loads the media. */
    protected open fun requestPermissionAndLoad() {}

    /** The media selected so far. */
    open fun getSelectedList(): List<LocalMedia?> = emptyList()

    fun setLoadedPage(page: Int) {
        loadedPage = page
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    /** Paging starts again at the first page. */
    fun resetPageState() {
        loadedPage = 1
        hasMore = true
    }

    /** Hands the selection back to the caller under "selectList" and closes. */
    fun returnSelection(selectList: List<LocalMedia?>) {
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selectList", ArrayList(selectList.filterNotNull())))
        finish()
    }

    /** Closes with nothing selected. */
    fun cancelSelection() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
