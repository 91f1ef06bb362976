/*
 * A fixed-height label picker that shows system labels as selectable tags and the user's own
 * labels as deletable tags. Everything is backed by a DynamicLabelViewModel that must be supplied
 * through setViewModel before the view is created; with no model, every call is skipped and
 * nothing loads. onViewCreated wires the load-state wrapper, three LiveData observers and both
 * adapters, then loadLabels either reuses cached system labels or requests them. Whenever the
 * system labels or the chosen labels change, refreshTags rebuilds systemLabelItems and marks the
 * chosen tags by their text. Selection changes on the tags flow back to the model through
 * SystemLabelAdapter.
 */
package com.altavan.community.ui.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.kingja.loadsir.core.LoadService
import com.altavan.commlib.base.BaseDialogFragment
import com.altavan.commlib.widget.alpha.AlphaImageButton
import com.altavan.commlib.widget.flowlayout.FlowLayout
import com.altavan.commlib.widget.flowlayout.TagAdapter
import com.altavan.commlib.widget.flowlayout.TagFlowLayout
import com.altavan.community.R
import com.altavan.community.bean.Label
import com.altavan.community.bean.SystemLabel
import com.altavan.community.ui.dynamics.viewmodel.DynamicLabelViewModel
import me.jessyan.autosize.utils.AutoSizeUtils
import unnamed.LoadingCallback
import unnamed.LoadResult
import unnamed.registerLoadSir
import unnamed.showError
import unnamed.showLoading

class DynamicLabelDialog : BaseDialogFragment() {
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var closeButton: AlphaImageButton
    private lateinit var systemLabelLayout: TagFlowLayout
    private lateinit var userLabelLayout: TagFlowLayout
    private var viewModel: DynamicLabelViewModel? = null
    private lateinit var loadService: LoadService<Any>
    /**
     * These lists are handed to the adapters once and then changed in place, followed by a notify
     * call, so the list objects themselves are never replaced.
     */
    val systemLabelItems: MutableList<Label> = ArrayList()
    val userLabelItems: MutableList<Label> = ArrayList()

    val systemLabelAdapter: SystemLabelAdapter by lazy {
        SystemLabelAdapter(this, systemLabelItems)
    }

    val userLabelAdapter: UserLabelAdapter by lazy {
        UserLabelAdapter(this, userLabelItems)
    }

    /**
     * The height is 554 converted through AutoSizeUtils.mm2px for this context, and the width
     * fills the screen.
     */
    override fun getDialogSize(): IntArray = intArrayOf(ViewGroup.LayoutParams.MATCH_PARENT, AutoSizeUtils.mm2px(requireContext(), 554f))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_label_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentLayout = requireView().findViewById(R.id.layout_content)
        closeButton = requireView().findViewById(R.id.close)
        systemLabelLayout = requireView().findViewById(R.id.system_label)
        userLabelLayout = requireView().findViewById(R.id.user_label)
        // The retry callback shows the loading state and asks the model for system labels again;
        // the result arrives through the systemLabels observer below.
        loadService = registerLoadSir(contentLayout, {
            loadService.showLoading()
            viewModel?.loadSystemLabels()
        }, LoadingCallback::class.java)
        // These observers use the fragment as the lifecycle owner, and all three are skipped when
        // no view model has been set.
        viewModel?.systemLabels?.observe(this, Observer { this.onSystemLabelsChanged(it) })
        viewModel?.labels?.observe(this, Observer { onSelectedLabelsChanged(it) })
        viewModel?.userLabels?.observe(this, Observer { onUserLabelsChanged(it) })
        closeButton.setOnClickListener { view: View -> onCloseClicked(view) }
        systemLabelLayout.adapter = systemLabelAdapter
        userLabelLayout.adapter = userLabelAdapter
        userLabelLayout.setOnTagClickListener { view: View, position: Int, parent: FlowLayout ->
            onUserTagClicked(
                view,
                position,
                parent
            )
        }
        loadLabels()
    }

    private fun onUserLabelsChanged(list: List<Label>?) {
        // The list is cleared even when the new value is null, so a null value empties the user
        // tags.
        userLabelItems.clear()
        if (list != null) {
            userLabelItems.addAll(list)
        }
        userLabelAdapter.notifyDataChanged()
    }

    // Uses the cached system labels if present, otherwise requests them
    private fun loadLabels() {
        if (viewModel?.systemLabels?.value?.data.isNullOrEmpty()) {
            viewModel?.loadSystemLabels()
        } else {
            viewModel?.systemLabels?.value?.data?.let { systemLabels -> showLabelsAfterLayout(systemLabels) }
        }
    }

    /**
     * Tapping a user tag asks the model to delete that label; the tags only change when userLabels
     * emits again. Returning true marks the click as handled.
     */
    private fun onUserTagClicked(view: View, position: Int, parent: FlowLayout): Boolean {
        userLabelAdapter.getItem(position)?.let { label ->
            viewModel?.deleteLabel(
                label
            )
        }

        return true
    }

    private fun onSystemLabelsChanged(dt: LoadResult<List<SystemLabel>>) {
        if (dt.isSuccess) {
            showLabelsAfterLayout(dt.data)
        } else {
            // A failed load switches the content to the error state with the result's message; the
            // retry callback registered above reloads.
            loadService.showError(dt.message)
        }
    }

    private fun showLabelsAfterLayout(list: List<*>?) {
        // The labels appear 200 ms later, posted on the content layout, and only then does the
        // success state replace the loading state.
        contentLayout.postDelayed({ showLabelsLoaded(list) }, 200)
    }

    private fun showLabelsLoaded(list: List<*>?) {
        loadService.showSuccess()
        refreshTags(systemLabelAdapter, systemLabelItems, list)
    }

    // Replaces the items and marks those whose text is among the chosen labels as selected
    private fun refreshTags(adapter: TagAdapter<*>, items: MutableList<Label>, labels: List<*>?) {
        items?.clear()
        // Chosen labels are matched to items by text, not identity; a missing or empty selection
        // becomes an empty list, so no tag is marked.
        var selectedItems = viewModel?.labels?.value?.map { t -> t.text }
        selectedItems =
            if (selectedItems.isNullOrEmpty()) emptyList<String>()
            else selectedItems
        if (labels != null) {
            items?.addAll(labels as Collection<Label>)
        }
        items?.let {
            // For example, items A, B, C with chosen texts [B] give the set {1}, so only the
            // second tag is drawn as selected.
            val indexSet = it.withIndex().filter { item ->
            selectedItems.contains(item.value.text)
        }.map { indexed ->
            indexed.index
        }.toMutableSet()

            adapter.setSelectedPositions(indexSet)

            adapter.notifyDataChanged()
        }
    }

    private fun onSelectedLabelsChanged(list: List<Label>) {
        updateMaxSelectCount(list)
        // Rebuilds the system tags from the cached system labels, so their selection marks follow
        // the new list of chosen labels.
        refreshTags(systemLabelAdapter, systemLabelItems, viewModel?.systemLabels?.value?.data)
    }

    private fun updateMaxSelectCount(list: List<Label>) {
        // The limit defaults to 5 without a model. For example, with a limit of 5, two chosen
        // labels and one selected tag: 5 − 2 = 3, then 3 + max(1, 5) = 8. Once the chosen labels
        // reach the limit, max equals the number of tags currently selected.
        var max = (viewModel?.maxLabelCount ?: 5) - list.size
        max = if (max > 0) max + Math.max(systemLabelLayout.getSelectedList().size, 5)
        else systemLabelLayout.getSelectedList().size
        systemLabelLayout.setMaxSelectCount(max)
    }

    fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    fun setViewModel(model: DynamicLabelViewModel?) {
        viewModel = model
    }

    fun getViewModel(): DynamicLabelViewModel? {
        return viewModel
    }

    fun getLoadService(): LoadService<Any> {
        return loadService
    }

    fun setLoadService(service: LoadService<Any>) {
        loadService = service
    }

    companion object {
        fun isConfirmKey(keyCode: Int): Boolean {
            // True for the D-pad centre, space, enter and numeric-keypad enter keys;
            // UserLabelAdapter uses it to treat a key press as confirming its input.
            return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        }
    }
}
