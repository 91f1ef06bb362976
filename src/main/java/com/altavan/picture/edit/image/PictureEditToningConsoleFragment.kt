/*
 * Runs the toning panel: a list of six adjustment filters above one seek bar. Tapping a filter
 * loads that filter's stored value into the bar. Dragging shows a formatted label. Releasing the
 * bar writes the progress into the EditParams for the current media and sends it to the callback.
 * Params are cached per media id and seeded from the media's edit entity on first use.
 * setMBackCall must be called before the views are set up; without a callback every read gets a
 * fresh EditParams and no change is kept or applied.
 */
package com.altavan.picture.edit.image

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearSpaceItemDecoration
import com.altavan.commlib.base.BaseFragment
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.picture.R
import com.dalrivio.publik.ui.ExtFilterSeekBar

import me.jessyan.autosize.utils.AutoSizeUtils

import unnamed.EditCallback
import unnamed.EditParams
import unnamed.FloatFormat

class PictureEditToningConsoleFragment : BaseFragment() {
    private lateinit var bar_item_list: RecyclerView
    private lateinit var filter_seekbar: ExtFilterSeekBar
    private lateinit var reset_btn: AlphaImageButton
    private lateinit var seekbar_text: TextView


    companion object {


        fun newInstance(): PictureEditToningConsoleFragment {
            val args = Bundle()
            val fragment = PictureEditToningConsoleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.picture_fragment_toning_console

    override fun getName() = ""

    private var mBackCall: EditCallback? = null

    /**
     * Keyed by media id, so switching back to an image restores the values already set for it.
     */
    private val paramsByMedia = HashMap<String, EditParams>()
    /**
     * Without a callback or media, each access returns a new EditParams, so writes to it are lost.
     * Otherwise the entry is created once, filled from editEntity when one exists, and cached, so
     * the `!!` below always finds a value.
     */
    val editParams: EditParams
        get() {
            val media = mBackCall?.getMedia() ?: return EditParams()
            if (!paramsByMedia.containsKey(media.id)) {
                val param = EditParams()
                media.editEntity?.let(param::fromEntity)
                paramsByMedia[media.id] = param
            }
            return paramsByMedia[media.id]!!
        }

    /**
     * 同步 seekbar
     */
    fun initSeekBar(createDraft: Boolean = false) {
        // Each filter reads its own field; Whiteness is backed by temperature.
        val param = editParams
        when (selectedFilter) {
            is ToningFilter.Brightness -> filter_seekbar.setProgress(param.brightness)
            is ToningFilter.Contrast -> filter_seekbar.setProgress(param.contrast)
            is ToningFilter.Saturation -> filter_seekbar.setProgress(param.saturation)
            is ToningFilter.Sharpen -> filter_seekbar.setProgress(param.sharpness)
            is ToningFilter.Whiteness -> filter_seekbar.setProgress(param.temperature)
            is ToningFilter.Vignette -> filter_seekbar.setProgress(param.vignette)
        }
        // Only the first sync from initViews pushes the params to the callback, and it passes
        // false, while reset and save pass true.
        if (createDraft) {
            mBackCall?.applyFilterParam(param, false)
        }
    }

    override fun initViews() {
        bar_item_list = requireView().findViewById(R.id.bar_item_list)
        filter_seekbar = requireView().findViewById(R.id.filter_seekbar)
        reset_btn = requireView().findViewById(R.id.reset_btn)
        seekbar_text = requireView().findViewById(R.id.seekbar_text)
        // Adds fixed spacing between the filter items, given in mm and converted to pixels.
        bar_item_list.addItemDecoration(
            RecyclerViewLinearSpaceItemDecoration.Builder(requireContext())
                .margin(AutoSizeUtils.mm2px(requireContext(), 35.0f)).create()
        )
        bar_item_list.adapter = mAdapter
        filter_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Programmatic setProgress calls from initSeekBar arrive with fromUser false, so they
            // never show the label.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) updateSeekText(progress)
            }

            // Params are written and applied once per drag, on release, not on every progress
            // step.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                saveProgress(seekBar)
            }
        })
        reset_btn.setOnClickListener(this::onResetClick)

        // The default of 50 is set before the first sync so the bar has it when initSeekBar sets
        // the stored value.
        filter_seekbar.setDefaultValue(50)
        initSeekBar(true)
    }

    /**
     * 图片美容重置参数
     * @param view View
     */
    private fun onResetClick(view: View) {
        // Reset swaps in a default EditParams that is not seeded from editEntity, applies it, then
        // moves the bar to the new value.
        clearParams()
        mBackCall?.applyFilterParam(editParams, true)
        initSeekBar()
    }

    /**
     * Leaves a fresh default entry for the current media; with no media, nothing changes.
     */
    fun clearParams() {
        val media = mBackCall?.getMedia()
        if (media != null) {
            paramsByMedia.remove(media.id)
            paramsByMedia[media.id] = EditParams()
        }
    }

    /**
     * Progress is shown in each filter's own display scale: brightness as a percent, sharpen over
     * -4 to 4, the rest over 0 to 2. The label is the filter's name plus the formatted number.
     */
    private fun updateSeekText(progress: Int) {
        val value = when (selectedFilter) {
            is ToningFilter.Brightness -> {
                // 亮度：0 - 100%
                val value = EditParams.toPercent(progress, 100)
                getString(R.string.picture_s_6) + "：" + FloatFormat.format(value)
            }
            is ToningFilter.Contrast -> {
                // 对比度：0 - 2
                val value = EditParams.toRange(progress, 0f, 2f)
                getString(R.string.picture_s_7) + "：" + FloatFormat.format(value)
            }
            is ToningFilter.Saturation -> {
                // 饱和度：0 - 2
                val value = EditParams.toRange(progress, 0f, 2f)
                getString(R.string.picture_s_8) + "：" + FloatFormat.format(value)
            }
            is ToningFilter.Sharpen -> {
                // 锐度：-4 - 4
                val value = EditParams.toRange(progress, -4f, 4f)
                getString(R.string.picture_s_9) + "：" + FloatFormat.format(value)
            }
            is ToningFilter.Whiteness -> {
                // 范围：0 - 2
                val value = EditParams.toRange(progress, 0f, 2f)
                getString(R.string.picture_s_10) + "：" + FloatFormat.format(value)
            }
            is ToningFilter.Vignette -> {
                // 暗角：0 - 2
                val value = EditParams.toRange(progress, 0f, 2f)
                getString(R.string.picture_s_11) + "：" + FloatFormat.format(value)
            }
        }
        seekbar_text.text = value
        seekbar_text.visibility = View.VISIBLE
    }

    /**
     * Stores the bar position in the field of the selected filter. The label shown while dragging
     * is then hidden.
     */
    private fun saveProgress(bar: SeekBar) {
        val param = editParams
        when (selectedFilter) {
            is ToningFilter.Brightness -> {
                param.brightness = bar.progress
            }
            is ToningFilter.Contrast -> {
                param.contrast = bar.progress
            }
            is ToningFilter.Saturation -> {
                param.saturation = bar.progress
            }
            is ToningFilter.Sharpen -> {
                param.sharpness = bar.progress
            }
            is ToningFilter.Whiteness -> {
                param.temperature = bar.progress
            }
            is ToningFilter.Vignette -> {
                param.vignette = bar.progress
            }
        }

        mBackCall?.applyFilterParam(param, true)
        seekbar_text.visibility = View.GONE
    }

    /**
     * List order sets the on-screen order, and the first entry, Brightness, is the initial
     * selection.
     */
    private val filters = listOf(
        ToningFilter.Brightness(),
        ToningFilter.Contrast(),
        ToningFilter.Saturation(),
        ToningFilter.Sharpen(),
        ToningFilter.Whiteness(),
        ToningFilter.Vignette(),
    )

    /**
     * The adapter compares rows against this by ==. Because the filter classes do not override
     * equals, that is an identity check, which works only because both use these same instances.
     */
    var selectedFilter = filters[0]

    /**
     * Lazy, so the adapter is built when initViews first attaches it.
     */
    private val mAdapter by lazy {
        ToningAdapter(this@PictureEditToningConsoleFragment, R.layout.picture_item_toning, filters)
            .apply {
                // Redraws every row so the highlight moves to the new selection, then loads that
                // filter's stored value into the bar.
                setOnItemClickListener { _, _, position ->
                    getItem(position)?.let { selectedFilter = it }
                    notifyDataSetChanged()
                    initSeekBar()
                }
            }
    }

    override fun initData() {

    }

    /**
     * Must be set before initViews, since editParams and every apply go through it.
     */
    fun setMBackCall(call: EditCallback?) {
        mBackCall = call
    }

}
