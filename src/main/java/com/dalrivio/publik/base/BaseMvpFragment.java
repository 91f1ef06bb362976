package com.dalrivio.publik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.ui.MyRefreshLayout;

import unnamed.BasePresenter;

/**
 * A page that inflates its layout, builds its views, then hands itself to its presenter, which
 * loads the page's data and answers through the page's view interface.
 */
public abstract class BaseMvpFragment<P extends BaseMvpFragment.Presenter> extends BaseFragment {
    /** A page's presenter: it starts loading once the page's views are built. */
    public interface Presenter<V> extends BasePresenter {
        void attachView(V view);
    }

    public P presenter;
    /** The page's refresh layout (pull to refresh and load more). */
    public MyRefreshLayout loader;
    /** The same layout, as the video page names it. */
    public MyRefreshLayout statusView;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public void initView(View view) {
        initViews(view);
    }

    public void initViews(View view) {
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        loader = statusView = rootView.findViewById(R.id.refreshLayout);
        initView(rootView);
        if (presenter != null) {
            presenter.release();
        }
        presenter = createPresenter();
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }
}
