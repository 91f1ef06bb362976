/*
 * Shows a list of media full size in a pager, starting at the page in "position", with a check to
 * select or unselect the medium on screen. Its media come from the "previewSelectList" extra when
 * "bottom_preview" is set, else from PreviewDataStore; its selection starts from the "selectList"
 * extra and lives in selectList. Each page change and each toggle redraws the check through
 * updateCheck. Done, the screen's back and the system back all end in back, which returns the
 * selection.
 */
package com.altavan.picture

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.altavan.picture.adapter.PictureSimpleFragmentAdapter
import com.altavan.picture.entity.LocalMedia
import unnamed.PreviewDataStore

/**
 * The picker's preview: its media full size, page by page, from "position". The medium shown can
 * be selected or unselected (up to maxSelectNum); back hands the selection to the picker, done
 * also asks it to return the selection ("isCompleteOrSelected").
 */
class PicturePreviewActivity : PictureBaseActivity(), PictureSimpleFragmentAdapter.BackListener {
    private lateinit var pager: ViewPager
    private lateinit var checkText: TextView
    private lateinit var adapter: PictureSimpleFragmentAdapter
    /**
     * Media here are matched by id, not by equality, in both toggleCurrent and updateCheck.
     */
    private val selectList = ArrayList<LocalMedia>()

    override fun getLayoutId(): Int = R.layout.picture_preview_activity

    override fun initViews() {
        pager = findViewById(R.id.preview_pager)
        checkText = findViewById(R.id.tv_check)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("currentDirectory")
        intent.getParcelableArrayListExtra<LocalMedia>("selectList")?.let { selectList.addAll(it) }
        // The strip previews the selection only; the grid hands over all its media.
        val media = if (intent.getBooleanExtra("bottom_preview", false)) {
            intent.getParcelableArrayListExtra<LocalMedia>("previewSelectList")
        } else {
            PreviewDataStore.getInstance().getMediaList()
        }
        adapter = PictureSimpleFragmentAdapter(config, this)
        adapter.setMediaList(media)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateCheck()
        })
        // Staying on page 0 fires no page change, so the check is drawn once by hand on the next
        // line.
        pager.currentItem = intent.getIntExtra("position", 0)
        updateCheck()
        checkText.setOnClickListener { toggleCurrent() }
        findViewById<TextView>(R.id.tv_done).setOnClickListener { back(true) }
        findViewById<TextView>(R.id.iv_back).setOnClickListener { back(false) }
    }

    private fun toggleCurrent() {
        val media = adapter.getMedia(pager.currentItem) ?: return
        val index = selectList.indexOfFirst { it.id == media.id }
        if (index >= 0) {
            selectList.removeAt(index)
        } else if (selectList.size < config.maxSelectNum) {
            selectList.add(media)
        }
        updateCheck()
    }

    private fun updateCheck() {
        val media = adapter.getMedia(pager.currentItem)
        checkText.isSelected = media != null && selectList.any { it.id == media.id }
    }

    override fun onBack() = back(false)

    override fun onBackPressed() = back(false)

    private fun back(complete: Boolean) {
        // The result code is RESULT_CANCELED for done and back alike; the caller tells them apart
        // by "isCompleteOrSelected".
        setResult(
            Activity.RESULT_CANCELED,
            Intent().putParcelableArrayListExtra("selectList", selectList).putExtra("isCompleteOrSelected", complete)
        )
        adapter.clearViewCache()
        finish()
    }
}
