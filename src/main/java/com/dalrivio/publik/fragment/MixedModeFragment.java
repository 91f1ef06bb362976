/*
 * Shows a horizontal strip of blend-mode thumbnails with a "none" entry first, and keeps two
 * choices apart: the one being previewed and the one already committed. A tap changes
 * selectedParameters and reports it through onPreview. appliedParameters changes only through
 * applyParameters. Back or cancel compares the two: when they differ, a confirmation dialog opens
 * and its accept button reports the committed choice through onSelected; when they match, the
 * committed choice is reported at once and the base back handling runs. onCreateView must run
 * initViews before initRecyclerView, because the latter needs recyclerView and creates the adapter
 * that populateItems fills.
 */
package com.dalrivio.publik.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.BlendParameters;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.ImageTextAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import unnamed.BlendItem;
import unnamed.DialogUtils;
import unnamed.ItemClickListener;

public class MixedModeFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ImageTextAdapter adapter;
    /**
     * Thumbnail rows. Row 0 is "none" and row n (n ≥ 1) stands for parameterList entry n - 1, so
     * the two lists must keep the same order.
     */
    public ArrayList<BlendItem> items = new ArrayList<>();
    /**
     * The ten blend modes, in the order of items rows 1 to 10. The click handler, initRecyclerView
     * and applyParameters all rely on this offset of one.
     */
    public ArrayList<BlendParameters> parameterList = new ArrayList<>();
    public Listener listener;
    /**
     * Choice currently previewed; null means "none".
     */
    public BlendParameters selectedParameters;
    /**
     * Last committed choice, set only by applyParameters. It is used to restore the preview when
     * changes are discarded.
     */
    public BlendParameters appliedParameters;


    /**
     * 设置相关监听
     */
    public interface Listener {

        /**
         * 预览滤镜效果-不回调给editor
         *
         * @param mLookup
         */
        void onPreview(BlendParameters mLookup);

        /**
         * 选中滤镜
         *
         * @param mLookup
         */
        void onSelected(BlendParameters mLookup);

        void onSure();
    }

    @Override
    public int onBackPressed() {
        // A pending choice that differs from the committed one asks for confirmation and returns
        // -1 to keep the panel open. A null selection counts as a choice too, so picking "none"
        // over a committed mode also asks for confirmation.
        if (selectedParameters == null ? appliedParameters != null : !selectedParameters.equals(appliedParameters)) {
            showDiscardDialog();
            return -1;
        } else {
            if (listener != null) {
                listener.onSelected(appliedParameters);
            }
        }
        // Reached only when nothing is pending; the listener has just been told to keep the
        // committed mode.
        return super.onBackPressed();
    }


    private void populateItems() {
        items.clear();
        // The "none" row has no BlendParameters counterpart. Every later row matches parameterList
        // one for one, e.g. the overlay row (row 3) maps to parameterList.get(2).
        items.add(new BlendItem(getAssetUrl("none.jpg"), context.getString(R.string.none)));
        items.add(new BlendItem(getAssetUrl("blend_screen.jpg"), context.getString(R.string.blend_screen)));
        items.add(new BlendItem(getAssetUrl("blend_darken.jpg"), context.getString(R.string.blend_darken)));
        items.add(new BlendItem(getAssetUrl("blend_overlay.jpg"), context.getString(R.string.blend_overlay)));
        items.add(new BlendItem(getAssetUrl("blend_multiplay.jpg"), context.getString(R.string.blend_multiplay)));
        items.add(new BlendItem(getAssetUrl("blend_lighten.jpg"), context.getString(R.string.blend_lighten)));
        items.add(new BlendItem(getAssetUrl("blend_hardlight.jpg"), context.getString(R.string.blend_hardlight)));
        items.add(new BlendItem(getAssetUrl("blend_softlight.jpg"), context.getString(R.string.blend_softlight)));
        items.add(new BlendItem(getAssetUrl("blend_linearburn.jpg"), context.getString(R.string.blend_linearburn)));
        items.add(new BlendItem(getAssetUrl("blend_colorburn.jpg"), context.getString(R.string.blend_colorburn)));
        items.add(new BlendItem(getAssetUrl("blend_colordodge.jpg"), context.getString(R.string.blend_colordodge)));

        // Requires the adapter created in initRecyclerView; 0 is passed as the second argument
        // with the rows.
        adapter.setData(items, 0);

        // Cleared first so that a repeat call does not append a second set of modes.
        parameterList.clear();
        parameterList.add(new BlendParameters.Screen());
        parameterList.add(new BlendParameters.Darken());
        parameterList.add(new BlendParameters.Overlay());
        parameterList.add(new BlendParameters.Multiply());
        parameterList.add(new BlendParameters.Lighten());
        parameterList.add(new BlendParameters.HardLight());
        parameterList.add(new BlendParameters.SoftLight());
        parameterList.add(new BlendParameters.LinearBurn());
        parameterList.add(new BlendParameters.ColorBurn());
        parameterList.add(new BlendParameters.ColorDodge());
    }

    public final String getAssetUrl(String file) {
        return "file:///android_asset/mixed_mode/" + file;
    }


    private void initRecyclerView() {
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ImageTextAdapter();
        recyclerView.setAdapter(adapter);
        // Row 0 clears the preview, and rows 1 to size map to parameterList with an offset of one
        // (row 5 gives parameterList.get(4), Lighten). A row past the list leaves
        // selectedParameters as it was but still reports it through onPreview.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                /**
                 * position = 0时是 none
                 * 其他是自定义
                 */
                if (position <= 0) {
                    selectedParameters = null;
                } else if (position <= parameterList.size()) {
                    selectedParameters = parameterList.get(position - 1);
                }
                if (listener != null) {
                    listener.onPreview(selectedParameters);
                }
            }
        });
        // Must follow the adapter creation above, since populateItems hands its rows to that
        // adapter.
        populateItems();
        // Restores the highlight for a mode committed through applyParameters before the view
        // existed. Matching uses equals, and a mode with no equal entry leaves the highlight as
        // setData set it.
        if (appliedParameters != null) {
            for (int i = 0; i < parameterList.size(); i++) {
                if (parameterList.get(i).equals(appliedParameters)) {
                    adapter.setChecked(i + 1);
                    recyclerView.scrollToPosition(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle. The listener and any committed mode are
     * supplied afterwards through setListener and applyParameters.
     */
    public static MixedModeFragment newInstance() {
        Bundle args = new Bundle();
        MixedModeFragment fragment = new MixedModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Confirmation for leaving with an uncommitted choice. The negative button's handler is empty,
     * so selectedParameters stays as it is. The positive button dismisses the dialog and reports
     * appliedParameters through onSelected, which returns the preview to the committed mode.
     */
    private void showDiscardDialog() {
        DialogUtils.createAlertDialog(context, context.getString(R.string.dialog_tips),
                context.getString(R.string.cancel_all_changed),
                context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, context.getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelected(appliedParameters);
                        }
                    }
                }, false, null).show();
    }


    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_data);
        ((TextView) findView(R.id.tvBottomTitle)).setText(getString(R.string.mixed_mode));
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is ignored; when a choice is pending, onBackPressed opens the
                // dialog instead of closing.
                onBackPressed();
            }
        });
        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the listener; neither appliedParameters nor selectedParameters
                // changes here.
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
    }

    /**
     * Commits a mode and also makes it the preview, so a later back press finds no pending change.
     * Before the view exists, only the fields change, and initRecyclerView applies the highlight
     * later. After that, null checks and scrolls to row 0, and a listed mode goes to its row:
     * entry i lands on row i + 1.
     */
    public void applyParameters(BlendParameters parameters) {
        appliedParameters = parameters;
        selectedParameters = parameters;
        if (recyclerView != null) {
            if (parameters != null) {
                for (int i = 0; i < parameterList.size(); i++) {
                    if (parameterList.get(i).equals(appliedParameters)) {
                        adapter.setChecked(i + 1);
                        recyclerView.scrollToPosition(i + 1);
                        break;
                    }
                }
            } else {
                adapter.setChecked(0);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_mixed_mode, container, false);
        initViews();
        initRecyclerView();
        return rootView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
