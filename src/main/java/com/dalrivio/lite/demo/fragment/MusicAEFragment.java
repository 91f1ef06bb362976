/*
 * Shows a horizontal row of template sorts with a row of AE templates below it; picking a template
 * either hands a local one to the host or downloads it first. In onCreateView an EffectLoader
 * fetches the sort list. onSortLoaded puts a "none" entry in front of the sorts and has the
 * AETemplateLoader load the first group, and onGroupLoaded caches each loaded group in groupCache
 * by group id and shows it. Clicks go through onSortSelected and onTemplateSelected to
 * applyTemplate, which may call downloadTemplate. Download callbacks update downloadingUrls and
 * post to uiHandler, whose handleMessage changes the adapters. The host Context must implement
 * FragmentCallback, and onDestroyView cancels downloads and drops the handler and cache.
 */
package com.dalrivio.lite.demo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.MusicAEAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.ISortApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import unnamed.AETemplateLoader;
import unnamed.DialogUtils;
import unnamed.EffectLoader;
import unnamed.FragmentCallback;
import unnamed.ItemClickListener;
import unnamed.SdkHelper;

public class MusicAEFragment extends BaseFragment {
    /**
     * Template set through setInitialTemplate; while non-null it is put first in the group of the
     * first loaded sort and is the only item of group "0".
     */
    private AETemplateInfo initialTemplate = null;
    /**
     * 默认位置
     */
    private int selectedSortPosition = -2;
    /**
     * 分类的集合api
     */
    private ArrayList<ISortApi> sortItems = new ArrayList<>();
    /**
     * Id of the sort last picked at a position above 0, or of the default sort after loading; a
     * finished download refreshes the list only when its group equals this id.
     */
    private String currentSortId;
    private WrapContentLinearLayoutManager templateLayoutManager;
    private EffectLoader sortManager;
    /**
     * Templates of each loaded group, keyed by group id; downloadTemplate replaces entries by
     * index, so a template's index in its group must not change while it downloads.
     */
    private HashMap<String, AEGroup> groupCache;
    /**
     * Maps a template URL to its last download progress; a key present blocks a second download of
     * the same URL, and the template adapter reads this map through getDownloadingMap.
     */
    private HashMap<String, Integer> downloadingUrls;
    private RecyclerView sortRecycler;
    private SortAdapter sortAdapter;
    private WrapContentLinearLayoutManager sortLayoutManager;
    private RecyclerView templateRecycler;
    private String templateBaseUrl;
    private String sortListUrl;
    /**
     * Host activity taken from onAttach; receives the template to apply, or null to clear it.
     */
    private FragmentCallback callback;
    private Context appContext;
    /**
     * Template last chosen, or the initial one; showTemplates and the group-loaded message use it
     * to restore the highlight when a list is shown.
     */
    private AETemplateInfo selectedTemplate;
    /**
     * Set to the id of the first server sort when sorts load, so onGroupLoaded adds the initial
     * template to that group only.
     */
    private String currentGroupId;
    private MusicAEAdapter templateAdapter;
    private AETemplateLoader templateLoader;

    /**
     * AE模板数据加载成功
     */
    private final int msgGroupLoaded = 0x035;
    /**
     * AE模板数据加载失败
     */
    private final int msgLoadFailed = 0x036;
    /**
     * ae资源下载进度
     */
    private final int msgDownloadProgress = 0x037;
    /**
     * ae资源下载完成
     */
    private final int msgItemReady = 0x038;
    /**
     * Posted when a download is canceled or its file fails to parse; arg1 carries the card
     * position.
     */
    private final int msgItemCanceled = -0x03A;
    /**
     * Null until onCreateView and again after onDestroyView or onDestroy; every place that posts
     * checks for null first.
     */
    private Handler uiHandler = null;


    /**
     * Leaves both URLs null, which onCreateView treats as empty and reports as a bad address
     * instead of loading.
     */
    public MusicAEFragment() {
        templateLayoutManager = new WrapContentLinearLayoutManager(getContext());
        groupCache = new HashMap<>();
        downloadingUrls = new HashMap<>();
    }

    @SuppressLint("ValidFragment")
    public MusicAEFragment(String sortListUrl, String templateBaseUrl) {
        templateLayoutManager = new WrapContentLinearLayoutManager(getContext());
        groupCache = new HashMap<>();
        downloadingUrls = new HashMap<>();
        // 模板根路径
        this.templateBaseUrl = TextUtils.isEmpty(templateBaseUrl)
                ? "" : templateBaseUrl.trim();
        // 分类接口
        this.sortListUrl = TextUtils.isEmpty(sortListUrl)
                ? "" : sortListUrl.trim();
    }

    /**
     * Call this before the sort list loads so onSortLoaded and onGroupLoaded can insert it; it
     * also starts out as the selected template.
     */
    public void setInitialTemplate(AETemplateInfo preTemplate) {
        this.initialTemplate = preTemplate;
        selectedTemplate = preTemplate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
        // The cast throws ClassCastException if the host does not implement FragmentCallback.
        callback = (FragmentCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the release in onDestroy.
        SdkHelper.getInstance().init(getContext());
        TAG = "MusicAEFragment";

        templateLoader = new AETemplateLoader(getContext(), new AETemplateLoader.Callback<AETemplateInfo>() {
            @Deprecated
            @Override
            public void onLoaded(List<AETemplateInfo> list) {
            }

            @Override
            public void onGroupLoaded(final String groupId, List<AETemplateInfo> list) {
                // Only the group equal to currentGroupId gets the initial template, at index 0,
                // which moves every loaded item up by one: a loaded list [A, B] becomes [initial,
                // A, B], and tapping B passes position 2.
                if (TextUtils.equals(currentGroupId, groupId)
                        && !TextUtils.isEmpty(currentGroupId)
                        && initialTemplate != null) {
                    initialTemplate.setGroupId(currentGroupId);
                    initialTemplate.setStartItem(true);
                    list.add(0, initialTemplate);
                }
                // The cache keeps this same list object, so later in-place changes by
                // downloadTemplate go into it.
                groupCache.put(groupId, new AEGroup(list));
                showTemplates(list);
            }

            @Override
            public void onLoadFailed() {
                if (isRunning && uiHandler != null) {
                    uiHandler.obtainMessage(msgGroupLoaded).sendToTarget();
                }
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the calling thread; onCreateView runs on the main
     * thread, so handleMessage runs there and may touch views.
     */
    private void initHandler() {
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return MusicAEFragment.this.handleMessage(msg);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initHandler();
        // The layout is shared, so the bottom menu and the plain list view are hidden here.
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_video_short_mv, container, false);
        findViewById(R.id.rlBottomMenu).setVisibility(View.GONE);
        findViewById(R.id.lvListView).setVisibility(View.GONE);
        sortManager = new EffectLoader(new EffectLoader.Callback() {

            @Override
            public void onItemsLoaded(final List list) {

            }

            @Override
            public void onDataLoaded(List list, String s) {

            }

            @Override
            public void onSortLoaded(final ArrayList<ISortApi> list) {
                // The list is rebuilt with a synthetic "none" entry at index 0, id "0", whose two
                // icons are drawable resource ids stored as strings; server sorts start at index
                // 1.
                sortItems.clear();
                sortItems.add(0, new ISortApi("0",
                        Integer.toString(R.drawable.vepub_ve_edit_none_p), Integer.toString(R.drawable.vepub_ve_edit_none_n)));
                if (null != list && list.size() > 0) {
                    sortItems.addAll(list);
                    //为了得到初始化位置的GroupID
                    templateLoader.loadTemplates(templateBaseUrl, currentGroupId = list.get(0).getId());
                    // Starts at 1 because the first sort was handed to templateLoader above.
                    for (int i = 1, size = list.size(); i < size; i++) {
                        ISortApi sortApi = list.get(i);
                        sortManager.loadData(sortApi.getId(), "mvae2");
                    }
                }
                // Selects the first server sort if any came back, otherwise "none"; for example,
                // three server sorts give four items with index 1 selected.
                sortAdapter.setItems(sortItems, (sortItems.size() > 1) ? 1 : 0);

                currentSortId = sortItems.get(sortItems.size() > 1 ? 1 : 0).getId();
                // Gives the "none" entry a group of its own that holds only the initial template.
                if (initialTemplate != null) {
                    addGroup("0");
                }
            }

            @Override
            public void onLoadFailed() {
                if (null != uiHandler) {
                    uiHandler.obtainMessage(msgLoadFailed).sendToTarget();
                }
            }
        }, sortListUrl, templateBaseUrl, "mvae2");
        sortRecycler = (RecyclerView) findViewById(R.id.rv_ae_sort);
        sortLayoutManager = new WrapContentLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        sortRecycler.setLayoutManager(sortLayoutManager);

        sortAdapter = new SortAdapter();
        sortRecycler.setAdapter(sortAdapter);
        sortAdapter.enablePoints();
        sortAdapter.setOnItemClickListener((ItemClickListener<String>) (postion, sortId) -> {
            onSortSelected(postion, sortId);
        });

        templateRecycler = (RecyclerView) findViewById(R.id.rv_ae);
        templateRecycler.setVisibility(View.VISIBLE);
        templateAdapter = new MusicAEAdapter(getContext(), this::getDownloadingMap);

        templateLayoutManager.setAutoMeasureEnabled(true);
        templateLayoutManager.setReverseLayout(false);
        templateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateRecycler.setLayoutManager(templateLayoutManager);
        templateRecycler.setAdapter(templateAdapter);

        templateAdapter.setOnItemClickListener((ItemClickListener<AETemplateInfo>) (s, aeTemplateInfo) -> {
            onTemplateSelected(s, aeTemplateInfo);
        });
        // Without both URLs nothing is requested: the failure text and a toast are shown instead.
        if (TextUtils.isEmpty(sortListUrl) || TextUtils.isEmpty(templateBaseUrl)) {
            uiHandler.obtainMessage(msgLoadFailed).sendToTarget();

            showToast(R.string.veliteuisdk_net_url_error);
        } else {
            sortManager.load();
        }
        return rootView;
    }

    /**
     * Runs on the main thread for every posted message; it returns false, so the Handler's own
     * handling also runs.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case msgGroupLoaded:
                DialogUtils.dismissLoading();
                // Only addGroup posts this with an obj. The list then shows the templates of the
                // group named by that obj, so the selected position is an index into that group.
                // The template is matched by name, and -1 selects nothing.
                if (msg.obj != null) {
                    if (selectedTemplate != null) {
                        AEGroup shownGroup = findGroup((String) msg.obj);
                        List<AETemplateInfo> templateInfoList = shownGroup != null
                                ? shownGroup.templates : new ArrayList<>();
                        int position = -1;
                        for (int i = 0; i < templateInfoList.size(); i++) {
                            if (templateInfoList.get(i).getName().equals(selectedTemplate.getName())) {
                                position = i;
                                break;
                            }
                        }
                        templateAdapter.updateTemplates(templateInfoList, position);
                    }
                }
                findViewById(R.id.ll_ae).setVisibility(View.VISIBLE);
                findViewById(R.id.tvLoading).setVisibility(View.GONE);
                break;
            // Posted once right after a download starts, to mark its card in the adapter.
            case msgDownloadProgress:
                int postionProgress = msg.arg1;
                templateAdapter.resetSelectedPosition(postionProgress);
                break;
            case msgLoadFailed:
                ((TextView) findViewById(R.id.tvLoading)).setText(getString(R.string.veliteuisdk_load_http_failed));
                break;
            case msgItemCanceled:
                int position1 = msg.arg1;
                templateAdapter.updateSelectedPosition(position1);
                break;
            // Posted only when the finished download's group is the current sort. The list is
            // redrawn with the parsed entry and the waiting mark is cleared. Then applyTemplate
            // runs again and now finds a data path, so it applies the template if the adapter's
            // pending position still matches.
            case msgItemReady:
                int position2 = msg.arg1;
                String groupId = (String) msg.obj;
                AEGroup group = findGroup(groupId);
                templateAdapter.updateTemplates(group.templates, position2);
                templateAdapter.clearWaitingForDownload(position2);
                applyTemplate(groupId, position2);
                break;
        }
        return false;
    }

    /**
     * Position 0 is the "none" entry: it clears the applied template and resets the adapter but
     * keeps currentSortId, so a later template click can highlight that sort again. Other
     * positions show the cached group, or load it and let onGroupLoaded show it.
     */
    private void onSortSelected(int position, String sortId) {
        if (position > 0) {
            currentSortId = sortId;
        }
        selectedSortPosition = position;
        if (position <= 0) {
            callback.applyTemplate(null);
            templateAdapter.reset();
        } else {
            String groupId = sortItems.get(position).getId();
            if (groupCache.containsKey(groupId)) {
                showTemplates(groupCache.get(groupId).templates);
            } else {
                templateLoader.loadTemplates(templateBaseUrl, groupId);
            }
        }
    }

    /**
     * If "none" is active, the previous real sort is highlighted first; then the loop highlights
     * every sort whose id equals the template's group id, so for the initial template in group "0"
     * it is the "none" entry at index 0.
     */
    private void onTemplateSelected(int position, AETemplateInfo info) {
        if (selectedSortPosition == 0) {
            sortAdapter.selectByValue(currentSortId);
        }
        applyTemplate(info.getGroupId(), position);
        for (int i = 0; i < sortAdapter.getItems().size(); i++) {
            if (info.getGroupId().equals(((ISortApi) sortAdapter.getItems().get(i)).getId())) {
                sortAdapter.setSelectedPosition(i);
            }
        }
    }

    /**
     * The group must be cached and the position must be in its list. A template with a data path
     * is local and goes to the host only when the adapter's pendingPosition equals the position.
     * Without a data path it is downloaded, or a toast is shown when there is no network. A
     * negative position clears the template and selects card 0.
     */
    private void applyTemplate(String groupId, int postion) {
        if (postion >= 0) {
            AEGroup aeGroup = findGroup(groupId);
            AETemplateInfo info = aeGroup.templates.get(postion);
            if (info != null) {
                if (!TextUtils.isEmpty(info.getDataPath())) {
                    if (templateAdapter.pendingPosition == postion) {
                        callback.applyTemplate(info);
                    }
                } else {
                    // A result of 0 is taken as no network connection.
                    if (CoreUtils.checkNetworkInfo(appContext) == 0) {
                        templateAdapter.selectPosition(postion);
                        showToast(R.string.veliteuisdk_please_open_wifi);
                    } else {
                        downloadTemplate(groupId, postion, info);
                        templateAdapter.selectPosition(postion);
                    }
                }
                // Set even when nothing was applied yet, so the choice survives while the download
                // runs.
                selectedTemplate = info;
            }

        } else {
            callback.applyTemplate(null);
            templateAdapter.selectPosition(0);
        }
    }

    /**
     * Builds a group holding only the initial template and posts the group id as obj, so
     * handleMessage highlights that template by name.
     */
    private void addGroup(String groupId) {
        List<AETemplateInfo> list = new ArrayList<>();
        if (initialTemplate != null) {
            initialTemplate.setGroupId(groupId);
            initialTemplate.setStartItem(true);
            list.add(initialTemplate);
        }
        groupCache.put(groupId, new AEGroup(list));
        if (isRunning && uiHandler != null) {
            uiHandler.obtainMessage(msgGroupLoaded, groupId).sendToTarget();
        }
    }

    /**
     * Highlights the first item whose id matches the selected template and returns; with no match
     * or nothing selected, the list is shown with position -1.
     */
    private void showTemplates(List<AETemplateInfo> list) {
        int position = -1;
        if (selectedTemplate != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == selectedTemplate.getId()) {
                    position = i;
                    templateAdapter.updateTemplates(list, position);
                    return;
                }
            }
        }
        templateAdapter.updateTemplates(list, position);
    }

    private HashMap getDownloadingMap() {
        return downloadingUrls;
    }

    /**
     * Returns null for an empty id or a group that was never cached.
     */
    private AEGroup findGroup(String groupId) {
        if (TextUtils.isEmpty(groupId))
            return null;
        return groupCache.containsKey(groupId) ? groupCache.get(groupId) : null;
    }

    /**
     * Skips a URL already in downloadingUrls. The download id is url.hashCode() and the file goes
     * to the loader's local path for that URL.
     */
    private void downloadTemplate(String groupId, int cardPosition, AETemplateInfo info) {
        String url = info.getUrl();
        if (downloadingUrls.containsKey(url)) {
            return;
        }
        DownLoadUtils downLoadUtils = new DownLoadUtils(getContext(), url.hashCode(),
                url, templateLoader.getLocalPath(url));
        downLoadUtils.DownFile(new IDownFileListener() {
            @Override
            public void Canceled(long mid) {
                if (isRunning && null != uiHandler) {
                    downloadingUrls.remove(url);
                    uiHandler.obtainMessage(msgItemCanceled, cardPosition, 0, url).sendToTarget();
                }
            }

            @Override
            public void Finished(long mid, String localPath) {
                LogUtil.i(TAG, "Finished : " + localPath);
                if (isRunning && null != uiHandler) {
                    downloadingUrls.remove(url);
                    try {
                        // The parsed file does not carry the list metadata, so URL, cover, name
                        // and group are copied over from the entry that was tapped.
                        AETemplateInfo templateInfo = AETemplateUtils.parseAE(localPath);
                        if (templateInfo != null) {
                            templateInfo.setUrl(info.getUrl());
                            templateInfo.setCoverUrl(info.getCoverUrl());
                            templateInfo.setName(info.getName());
                            templateInfo.setGroupId(groupId);

                            AEGroup aeGroup = findGroup(groupId);
                            if (aeGroup != null) {
                                // Replaces the entry at the card position the download was started
                                // with.
                                aeGroup.templates.set(cardPosition, templateInfo);
                                if (TextUtils.equals(currentSortId, groupId)) {
                                    uiHandler.obtainMessage( msgItemReady, cardPosition, 0,
                                            groupId).sendToTarget();
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // The URL has already been removed from the map, so a parse failure lets
                        // the user tap again to retry.
                        uiHandler.obtainMessage(msgItemCanceled, cardPosition, 0, url).sendToTarget();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        uiHandler.obtainMessage(msgItemCanceled, cardPosition, 0, url).sendToTarget();
                    }
                }
            }

            @Override
            public void onProgress(long mid, int progress) {
                if (isRunning && null != uiHandler) {
                    downloadingUrls.put(url, progress);
                    // Progress goes straight to the adapter here, not through uiHandler.
                    templateAdapter.refreshSelectedItem(cardPosition, progress);
                }

            }
        });
        // Puts progress 1 under the URL so a repeated tap is ignored, then posts the start message
        // that marks the card.
        if (isRunning && uiHandler != null) {
            downloadingUrls.put(url, 1);
            uiHandler.obtainMessage( msgDownloadProgress, cardPosition, 0, url).sendToTarget();
        }
    }

    /**
     * Releases the loader and the SDK set up in onCreate, and drops the handler and cached data.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != templateLoader) {
            templateLoader.release();
        }
        if (null != sortItems) {
            sortItems.clear();
        }
        uiHandler = null;
        SdkHelper.getInstance().release();
        if (groupCache != null) {
            groupCache.clear();
        }
    }

    /**
     * Cancels downloads and drops queued messages so no callback touches destroyed views; with
     * uiHandler null, later download callbacks fail their null check and do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != templateLoader) {
            templateLoader.release();
        }

        if (null != downloadingUrls) {
            DownLoadUtils.forceCancelAll();
            downloadingUrls.clear();
        }
        if (null != uiHandler) {
            uiHandler.removeMessages(msgGroupLoaded);
            uiHandler.removeMessages(msgDownloadProgress);
            uiHandler.removeMessages(msgItemReady);
            uiHandler.removeMessages(msgItemCanceled);
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        groupCache.clear();
    }

    /**
     * Holds the mutable template list of one group; toString reports only its size.
     */
    private static class AEGroup {
        List<AETemplateInfo> templates;

        AEGroup(List<AETemplateInfo> list) {
            templates = list;
        }

        @Override
        public String toString() {
            return "IGroup{" +
                    ", mAETemplateInfoList=" + templates.size() +
                    '}';
        }
    }
}
