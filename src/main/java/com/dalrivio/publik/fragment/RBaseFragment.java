package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;

/**
 * Base for fragments whose layout holds tvTitle, btnLeft and btnRight. A layout without them fails
 * here with a NullPointerException.
 */
public abstract class RBaseFragment extends BaseFragment {
    public TextView titleView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = findView(R.id.tvTitle);
        // title must be set before the view is created, as PhotoSelectFragment does in onCreate.
        titleView.setText(title);
        findView(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        findView(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
    }

    /**
     * left click
     */
    public abstract void onLeftClick();

    /**
     * right click
     */
    public abstract void onRightClick();
}
