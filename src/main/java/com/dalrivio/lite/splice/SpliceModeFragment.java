/*
 * Lets the user pick a splice layout mode from a horizontal list and an aspect ratio from radio
 * buttons, forwarding both choices to the host activity's SpliceCallback. The mode list must be
 * supplied through setItems before onCreateView, because the adapter is built from it along with
 * the callback's current mode. When the view is created, the radio button to check is chosen by
 * comparing the callback's proportion with the ratio constants using exact float equality. recycle
 * empties the shared mode list.
 */
package com.dalrivio.lite.splice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.SpliceModeAdapter;
import com.dalrivio.publik.fragment.BaseFragment;

import java.util.List;

import unnamed.ItemClickListener;
import unnamed.SpliceCallback;
import unnamed.SpliceMode;

public class SpliceModeFragment extends BaseFragment {

    public static SpliceModeFragment newInstance() {
        Bundle args = new Bundle();
        SpliceModeFragment fragment = new SpliceModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ratios are width divided by height: 3:4 = 0.75, 4:3 about 1.3333334, 16:9 about 1.7777778,
     * 9:16 = 0.5625.
     */
    public final float ratio3x4 = 0.75f;
    public final float ratio4x3 = 1.3333334f;
    public final float ratio16x9 = 1.7777778f;
    public final float ratio9x16 = 0.5625f;
    public List<SpliceMode> items;
    public SpliceCallback callback;
    public SpliceModeAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Stores the caller's list itself, so recycle's clear empties the caller's copy too.
     */
    public void setItems(List<SpliceMode> items) {
        this.items = items;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SpliceCallback, or this cast throws ClassCastException.
        callback = (SpliceCallback) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_splice_style_layout, container, false);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Uses whatever list setItems stored before the view was created, and highlights the
        // callback's current mode.
        adapter = new SpliceModeAdapter(items,callback.getCurrentMode());
        adapter.setOnItemClickListener(new ItemClickListener<SpliceMode>() {
            @Override
            public void onItemClick(int position, SpliceMode spliceMode) {
                callback.onModeSelected(position, spliceMode);
            }
        });
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The group is only used below to check the initial button; each button's click sends its
        // ratio straight to the callback.
        RadioGroup mRadioGroup = (RadioGroup) findView(R.id.rgProportion);
        findView(R.id.rbProportion34).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setProportion(ratio3x4);
            }
        });
        findView(R.id.rbProportion1x1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Square proportion uses the literal 1.0f, which the restore check below compares
                // against.
                callback.setProportion(1.0f);
            }
        });
        findView(R.id.rbProportion43).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setProportion(ratio4x3);
            }
        });
        findView(R.id.rbProportion169).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setProportion(ratio16x9);
            }
        });
        findView(R.id.rbProportion916).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setProportion(ratio9x16);
            }
        });
        // Exact float comparison: a stored 0.75 checks 3:4, while any value that is not bit-equal
        // to a constant, such as 0.7, leaves no button checked.
        if (callback.getProportion() == ratio3x4) {
            mRadioGroup.check(R.id.rbProportion34);
        } else if (callback.getProportion() == 1.0f) {
            mRadioGroup.check(R.id.rbProportion1x1);
        } else if (callback.getProportion() == ratio4x3) {
            mRadioGroup.check(R.id.rbProportion43);
        } else if (callback.getProportion() == ratio16x9) {
            mRadioGroup.check(R.id.rbProportion169);
        } else if (callback.getProportion() == ratio9x16) {
            mRadioGroup.check(R.id.rbProportion916);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears the list given to setItems, then drops the reference; a later view creation would
        // pass null to the adapter unless setItems runs again.
        if (items != null) {
            items.clear();
            items = null;
        }
    }
}
