package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;

/**
 * The online filter panel: the resource server's filters by sort, downloaded when tapped and laid
 * over the edit; in simple mode only the lists, else with a strength bar and cancel/confirm.
 */
public class FilterFragmentLookup extends AbstractFilterFragmentLookup {
    private static final String PARAM_SIMPLE = "param_simple";

    public static FilterFragmentLookup newInstance(String url, boolean simpleMode) {
        FilterFragmentLookup fragment = new FilterFragmentLookup();
        Bundle bundle = new Bundle();
        bundle.putString("param_url", url);
        bundle.putBoolean(PARAM_SIMPLE, simpleMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleMode = getArguments().getBoolean(PARAM_SIMPLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(R.id.ivCancel).setOnClickListener(v -> {
            if (sureListener != null) {
                sureListener.cancel();
            }
        });
        findViewById(R.id.ivSure).setOnClickListener(v -> {
            if (sureListener != null) {
                sureListener.onSure();
            }
        });
    }
}
