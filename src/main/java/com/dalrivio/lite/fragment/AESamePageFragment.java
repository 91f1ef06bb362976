/*
 * Shows a two-column staggered grid of AE templates fetched through a DataLoader, with
 * pull-to-refresh, a retry button and an error layout. onCreate reads the sort and URL arguments
 * and starts loading before any view exists, so the loader callbacks null-check the views and the
 * adapter. Each response is turned into AETemplateInfo items and pushed to the adapter; empty or
 * failed responses trigger further requests until the response counter passes one, and after that
 * the error layout is shown. Tapping an item opens AEDetailActivity with the whole list.
 * Destroying the view cancels the loader so onViewCreated can start a fresh one later.
 */
package com.dalrivio.lite.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCallback;
import unnamed.DataLoader;
import unnamed.ItemClickListener;

/**
 * AE 模板列表页卡
 */
public class AESamePageFragment extends BaseFragment {
    private List<AETemplateInfo> templates;
    private SwipeRefreshLayout refreshLayout;
    private View errorLayout;
    private boolean loaded = false;
    private RecyclerView recyclerView;
    private AEModeAdapter adapter;
    private DataLoader dataLoader;
    private ISortApi sortApi;
    private String templateUrl;
    private int page = 0;
    /**
     * True while a pull-to-refresh request is pending; it blocks a second refresh and tells the
     * timeout whether there is anything to cancel.
     */
    private boolean refreshing=false;
    private final int timeoutMessage=100;
    /**
     * Runs 4000 ms after a pull-to-refresh. If the request is still pending, it stops the spinner
     * and cancels the loader; a response that has already arrived has reset the flag, so a late
     * timeout does nothing.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case timeoutMessage:
                    if(refreshing){
                        if(dataLoader != null){
                            refreshLayout.setRefreshing(false);
                            dataLoader.cancel();
                        }
                        refreshing=false;
                    }
            }
            return false;
        }
    });

    /**
     * Arguments go into the bundle so onCreate can read them back under the same keys, including
     * after the fragment is recreated.
     */
    public static AESamePageFragment newInstance(ISortApi sortApi, String url) {
        AESamePageFragment typeView = new AESamePageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ae_type_bean", sortApi);
        bundle.putSerializable("param_ae_url", url);
        typeView.setArguments(bundle);
        return typeView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sortApi = (ISortApi) bundle.getSerializable("ae_type_bean");
        templateUrl = bundle.getString("param_ae_url");
        // Loading starts here, before onCreateView, so the first response may arrive while
        // refreshLayout, adapter and errorLayout are still null.
        templates = null;
        adapter = null;
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_base_same_page_layout, container, false);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swpRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!refreshing){
                    refreshing=true;
                    errorLayout.setVisibility(View.GONE);
                    reportRecord();
                    // Any pending timeout is removed first so that only the latest refresh has a
                    // 4-second deadline.
                    timeoutHandler.removeMessages(timeoutMessage);
                    timeoutHandler.sendEmptyMessageDelayed(timeoutMessage, 4000);
                }
            }
        });
        errorLayout = findViewById(R.id.netDataErrorLayout);
        // Retry shows the spinner and sends a new request, but it does not set the refreshing flag
        // or schedule the timeout.
        findViewById(R.id.tvRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(refreshLayout != null){
                    refreshLayout.setRefreshing(true);
                }
                errorLayout.setVisibility(View.GONE);
                reportRecord();
            }
        });
        initRecyclerView();
        // Shows items that were already loaded when the view is recreated; it does nothing if
        // templates is still null.
        updateAdapter();
        return rootView;
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AEModeAdapter(getContext());
        adapter.setOnItemClickListener(new ItemClickListener<AETemplateInfo>() {
            @Override
            public void onItemClick(int position, AETemplateInfo aeTemplateInfo) {
                openDetailPage(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void openDetailPage(int index) {
        // The cast holds because templates is only assigned from toTemplateInfos, which builds an
        // ArrayList, or set to null.
        AEDetailActivity.launch(getContext(), (ArrayList<AETemplateInfo>) templates, index, true, 800);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A loaded fragment only redraws: the error layout if the list is null or empty, or the
        // adapter if its count differs. Otherwise a new load starts when there is no loader or
        // onDestroyView cancelled it.
        if (loaded) {
            if(templates == null || templates.size() == 0){
                showErrorLayout();
            }else{
                if (templates.size() != adapter.getItemCount())
                    updateAdapter();
            }
        } else if (dataLoader == null || dataLoader.cancelled){
            loadData();
        }
    }

    private List<AETemplateInfo> toTemplateInfos(List<DataBean> dataBeans){
        List<AETemplateInfo> templateInfos = new ArrayList<>();
        int len = dataBeans.size();
        for (int i = 0; i < len; i++) {
            DataBean item = dataBeans.get(i);
            AETemplateInfo templateInfo = new AETemplateInfo();
            templateInfo.setUrl(item.getFile());
            templateInfo.setIconPath(item.getCover());
            templateInfo.setName(item.getName());
            templateInfo.setUpdatetime(item.getUpdatetime());
            // Aspect is width over height computed in float, e.g. 720 by 1280 gives 0.5625.
            // Integer division would have given 0.
            templateInfo.setCoverAsp(item.getWidth()/(float)item.getHeight(),item.getWidth(),item.getHeight());
            templateInfo.setVideoUrl(item.getVideo());
            templateInfo.setMediaNum(item.getPicture_need(),item.getText_need(),item.getVideo_need());
            templateInfos.add(templateInfo);
        }
        // 释放内存
        dataBeans.clear();
        return templateInfos;
    }

    private void reportRecord() {
        if (sortApi != null) {
            // Without a sort the request uses an empty id, and the same URL and tag are still
            // sent.
            dataLoader.request(templateUrl, "recorderAE", sortApi.getId(), false);
        } else {
            dataLoader.request(templateUrl, "recorderAE", "", false);
        }
    }

    private void loadData() {
        // page counts responses, not result pages: it starts at 0 and each success or failure adds
        // one.
        page = 0;
        dataLoader = new DataLoader(new DataCallback<DataBean>() {
            @Override
            public void onSuccess(List<DataBean> beans) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                loaded = true;
                templates = toTemplateInfos(beans);
                if (templates == null || templates.size() == 0) {
                    if (adapter != null) {
                        adapter.clear();
                    }
                    // An empty result on response 0 or 1 requests again. From response 2 the error
                    // layout is shown instead, e.g. three empty replies in a row lead to the error
                    // layout.
                    if(page<=1){
                        reportRecord();
                    }else{
                        showErrorLayout();
                    }
                } else {
                    updateAdapter();
                }
                // Clearing the flag here lets the next pull-to-refresh through and makes a pending
                // timeout a no-op.
                refreshing=false;
                page++;
            }

            @Override
            public void onFailure() {
                templates = null;
                if (adapter != null) {
                    adapter.clear();
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                loaded = true;
                // Failures follow the same rule as empty results, and a toast is shown only once
                // the retries are used up. page is never reset by a refresh, so later failures
                // show the error at once.
                if(page<=1){
                    reportRecord();
                }else{
                    showErrorLayout();
                    showToast(R.string.load_http_failed);
                }
                refreshing=false;
                page++;
            }
        });
        // Sends the first request right after the callback is attached.
        reportRecord();
    }

    /**
     * 显示无网络布局
     */
    private void showErrorLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateAdapter() {
        if (templates == null || adapter == null) {
            return;
        }
        // errorLayout is only reached after the adapter check passes. The adapter is created in
        // onCreateView right after errorLayout is assigned, so errorLayout is set by then.
        errorLayout.setVisibility(View.GONE);
        adapter.setItems(templates);
    }

    @Override
    public void onDestroyView() {
        // The loader is cancelled here, not cleared, so onViewCreated can see its cancelled flag
        // and start a new one.
        if (null != dataLoader)
            dataLoader.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (templates != null) {
            templates.clear();
            templates = null;
        }
        if (dataLoader != null) {
            // The loader was already cancelled in onDestroyView; only the reference is dropped
            // here.
            dataLoader = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        rootView = null;
    }
}
