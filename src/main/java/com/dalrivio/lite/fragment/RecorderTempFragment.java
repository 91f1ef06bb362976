/*
 * A fragment that fetches a template list from the URL in its arguments, shows it in a five-column
 * staggered grid, and turns a tap into a ready template handed to a listener. A tapped entry with
 * no data path first gets its zip: copied from assets when the id is "segmentation", downloaded
 * otherwise. The zip is parsed, the parsed entry replaces the list item, and selectTemplate runs
 * again for that position. The templates list and the adapter are both indexed by the same
 * position. newInstance must supply the arguments before onCreateView runs, and setListener must
 * be called for a chosen template to reach anyone.
 */
package com.dalrivio.lite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.TempRecorderAdapter;
import com.dalrivio.lite.ae.AETemplateUtils;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.ISortApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.AETemplateLoader;
import unnamed.DialogUtils;
import unnamed.EffectLoader;
import unnamed.FileNameUtils;
import unnamed.ItemClickListener;
import unnamed.TemplateListLoader;

/**
 * 处理类型的fragment
 */
public class RecorderTempFragment extends BaseFragment {
    public RecyclerView recyclerView;
    /**
     * Filled by the list loader and rewritten in place, both on background threads in
     * reloadTemplates and in download or copy callbacks, so indexes must stay aligned with the
     * adapter.
     */
    public ArrayList<AETemplateInfo> templates = new ArrayList<>();
    /**
     * Read from the "ae_id" argument; the value "segmentation" makes selectTemplate copy zips from
     * assets instead of downloading them.
     */
    public String aeId;
    public TempRecorderAdapter adapter;
    public AETemplateInfo selectedInfo;
    /**
     * Holds only the download in flight and is set back to null when it finishes, is canceled or
     * fails.
     */
    public DownLoadUtils downloader;
    public TemplateChosenListener listener;

    public interface TemplateChosenListener {
        /**
         * Receives the loaded template together with the current aeId, which is passed as
         * filterId.
         */
        void onTemplateChosen(AETemplateInfo aeTemplateInfo, String filterId);
    }

    public void refreshIfChanged(String newAeId) {
        // Only a non-empty id that differs from the current one resets the adapter, and only once
        // the view exists; aeId itself is not reassigned here.
        if (TextUtils.isEmpty(newAeId) || newAeId.equals(aeId) || adapter == null) return;
        adapter.reset();
    }

    public static RecorderTempFragment newInstance(String url, String aeId) {
        Bundle args = new Bundle();
        RecorderTempFragment fragment = new RecorderTempFragment();
        args.putString("ae_type_url", url);
        args.putString("ae_id", aeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.veliteuisdk_fragment_recorder_temp, container, false);
        // The adapter is created before the loader starts, so it already exists when data arrives
        // and reloadTemplates updates it.
        initRecyclerView();
        String url = null;
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString("ae_type_url");
            aeId = bundle.getString("ae_id");
        }
        TemplateListLoader templateListLoader = new TemplateListLoader(new EffectLoader.Callback() {
            @Override
            public void onLoadFinished() {

            }

            @Override
            public void onDataLoaded(List entityList, String extendName) {
                // A null result leaves the current list and grid as they are.
                if (entityList != null) {
                    templates.clear();
                    templates.addAll(entityList);
                    // Runs after the list is replaced so that entries whose zip is already on disk
                    // are swapped for their parsed form.
                    reloadTemplates();
                }
            }

            @Override
            public void onItemsLoaded(List list) {
            }


            @Override
            public void onSortLoaded(ArrayList<ISortApi> sortList) {

            }
        }, null, url, "recorderAE");
        templateListLoader.load(aeId);
        return rootView;
    }

    public final void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
        // Five columns, scrolling vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
        adapter = new TempRecorderAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                selectTemplate(position);
            }
        });
    }

    /**
     * Returns null when the zip can't be parsed or throws. Name, icon, URL and update time come
     * from the list entry, so getZipPath on the result gives the same path as on the original.
     */
    private AETemplateInfo parseTemplateFile(String saveFile, AETemplateInfo selectInfo) {
        AETemplateInfo info = null;
        try {
            info = AETemplateUtils.parseAE(saveFile);
            if (info != null) {
                info.setName(selectInfo.getName());
                info.setIconPath(selectInfo.getIconPath());
                info.setZipFile(saveFile);
                info.setUrl(selectInfo.getUrl());
                info.setUpdatetime(selectInfo.getUpdatetime());
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    public final void selectTemplate(final int position) {
        // An out-of-range position throws here; the check below only handles a null entry.
        selectedInfo = templates.get(position);
        if (selectedInfo == null) return;
        if ("segmentation".equals(aeId)) {
            // With no data path the zip must first exist locally; the tapped entry is captured
            // because selectedInfo can be replaced by another tap before the background work ends.
            if (TextUtils.isEmpty(selectedInfo.getDataPath())) {
                final AETemplateInfo tappedInfo = selectedInfo;
                ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                    @Override
                    public void onBackground() {
                        String destFile = getZipPath(tappedInfo);
                        // The asset is copied only once per path, and not at all if the fragment
                        // has lost its activity.
                        if (!new File(destFile).exists()) {
                            Context activity = getActivity();
                            if (activity != null) {
                                CoreUtils.assetRes2File(activity.getAssets(), tappedInfo.getUrl(), destFile);
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        String saveFile = getZipPath(tappedInfo);
                        File file = new File(saveFile);
                        // If parsing fails, nothing is replaced and no second pass runs, so the
                        // tap has no visible effect.
                        AETemplateInfo templateInfo = parseTemplateFile(file.getAbsolutePath(), tappedInfo);
                        if (templateInfo != null) {
                            templates.set(position, templateInfo);
                            adapter.replaceTemplate(templateInfo, position);
                            // Second pass for the same position: if the parsed entry has a data
                            // path it is loaded and reported; otherwise the copy step runs again.
                            selectTemplate(position);
                        }
                    }
                });
            } else {
                AETemplateLoader.load(selectedInfo, new AETemplateLoader.Callback() {
                    @Override
                    public void onSuccess(AETemplateInfo info) {
                        if (listener != null) {
                            listener.onTemplateChosen(info, aeId);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        DialogUtils.showToast(getContext(), 0, R.string.veliteuisdk_ae_template_error, 0);
                    }
                });
            }
        } else {
            if (TextUtils.isEmpty(selectedInfo.getDataPath())) {
                // A network check result of 0 is treated as no connection, so nothing is
                // downloaded.
                if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
                    showToast(getString(R.string.veliteuisdk_please_check_network));
                } else {
                    String saveFile = getZipPath(selectedInfo);
                    // The URL's hashCode is used as the download task id, and the file goes to the
                    // same path that reloadTemplates and the callbacks later check.
                    downloader = new DownLoadUtils(getContext(), selectedInfo.getUrl().hashCode(), selectedInfo.getUrl(), saveFile);
                    downloader.setInterval(1);
                    downloader.setItemTime(100);
                    // Marks the cell as downloading before the transfer starts, so progress
                    // updates have a cell to change.
                    adapter.startDownload(position);
                    downloader.DownFile(new IDownListener() {
                        @Override
                        public void onProgress(long taskId, int progress) {
                            adapter.updateDownloadProgress(position, progress);
                        }

                        @Override
                        public void Canceled(long taskId) {
                            downloader = null;
                            // The toast is shown only while the fragment is running, but the
                            // cell's download state is cleared either way.
                            if (isRunning) {
                                showToast(getString(R.string.veliteuisdk_download_failed));
                            }
                            adapter.cancelDownload(position);
                        }

                        @Override
                        public void Finished(long taskId, String downurl) {
                            downloader = null;
                            if (isRunning) {
                                adapter.finishDownload(position);
                                // The entry is read again by position instead of using
                                // selectedInfo, which a later tap may have changed.
                                File file = new File(getZipPath(templates.get(position)));
                                if (file.exists()) {
                                    AETemplateInfo templateInfo = parseTemplateFile(file.getAbsolutePath(), templates.get(position));
                                    if (templateInfo == null) {
                                        return;
                                    }
                                    templates.set(position, templateInfo);
                                    adapter.replaceTemplate(templateInfo, position);
                                    // isRunning is checked again because parsing happens in
                                    // between, and a stopped fragment should not go on to load the
                                    // template.
                                    if (isRunning) {
                                        selectTemplate(position);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(long taskId, int error) {
                            downloader = null;
                            // An error of -1 always shows the network message; other errors show
                            // the generic failure only while running.
                            if (error == -1) {
                                showToast(getString(R.string.veliteuisdk_please_check_network));
                            } else if (isRunning) {
                                showToast(getString(R.string.veliteuisdk_download_failed));
                            }
                            adapter.cancelDownload(position);
                        }
                    });
                }
            } else {
                // The entry already has a data path, so it is loaded directly and the result goes
                // to the listener if one is set.
                AETemplateLoader.load(templates.get(position), new AETemplateLoader.Callback() {
                    @Override
                    public void onSuccess(AETemplateInfo info) {
                        if (listener != null) {
                            listener.onTemplateChosen(info, aeId);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        DialogUtils.showToast(getContext(), 0, R.string.veliteuisdk_ae_template_error, 0);
                    }
                });
            }
        }
    }

    /**
     * The path is the template directory, then the MD5 of the URL with the update time appended,
     * then ".zip". A changed update time therefore gives a new file name, and the old zip is never
     * matched again.
     */
    public static String getZipPath(AETemplateInfo info) {
        return FileNameUtils.getTemplateDir() + "/" + MD5.getMD5(info.getUrl()) + info.getUpdatetime() + ".zip";
    }

    public final void reloadTemplates() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                // Runs on a worker thread and writes into the shared list. Each entry whose zip
                // exists is replaced by its parsed form, carrying over display name, icon, URL and
                // update time.
                for (int i = 0; i < templates.size(); i++) {
                    AETemplateInfo templateInfo = templates.get(i);
                    String zipPath = getZipPath(templateInfo);
                    if (FileUtils.isExist(zipPath)) {
                        try {
                            if (FileUtils.isExist(zipPath)) {
                                AETemplateInfo info = AETemplateUtils.parseAE(zipPath);
                                if (info != null) {
                                    info.setName(templateInfo.getName());
                                    info.setIconPath(templateInfo.getIconPath());
                                    info.setZipFile(zipPath);
                                    info.setUrl(templateInfo.getUrl());
                                    info.setUpdatetime(templateInfo.getUpdatetime());
                                    templates.set(i, info);
                                }
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onEnd() {
                // The full list is pushed to the adapter in one call, so cells for entries found
                // on disk show as ready together.
                adapter.updateTemplates(templates);
            }
        });
    }

    public void setListener(TemplateChosenListener listener) {
        this.listener = listener;
    }
}
