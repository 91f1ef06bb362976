/*
 * Runs a queue of media downloads from a connected camera one task at a time, then post-processes
 * some finished videos: it stabilizes them with SuperSteady or re-encodes MJPEG video to H.264
 * with FFmpeg. The static start methods turn MediaBeans into DownloadTasks passed in the intent.
 * initData reads those tasks and calls startNextDownload, which fills the single downloadingTask
 * slot with the first waiting task. On completion the task is either marked done or handed to
 * processSuperSteady or processTranscode through the transcodingTask slot. Status changes on the
 * shown list go through setTaskStatus, and each item's status icon pauses, resumes, cancels or
 * retries its task.
 */
package com.altavan.sportdv.ui.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altavan.commlib.base.BaseActivity;
import com.altavan.commlib.dialog.CommonTipsDialog;
import com.altavan.ijkplayer.IjkFFmpegInvoke;
import com.altavan.ijkplayer.bean.VideoInfo;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.DevicePlatform;
import com.altavan.sportdv.bean.device.DownloadTask;
import com.altavan.sportdv.db.entity.MediaBean;
import com.altavan.sportdv.event.DisconnectDeviceEvent;
import com.altavan.sportdv.rxjava.RxUtils;
import com.altavan.sportdv.ui.MainActivity;
import com.altavan.sportdv.ui.media.adapter.DownloadTaskAdapter;
import com.altavan.supersteady.SuperSteadyManager;
import com.altavan.supersteady.codec.NoAvailableCodecException;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsTracker;
import unnamed.CameraDevice;
import unnamed.ConnectionManager;
import unnamed.DensityUtils;
import unnamed.DialogButtonListener;
import unnamed.RxBus;
import unnamed.LogHelper;
import unnamed.MediaStoreHelper;
import unnamed.StorageUtils;
import unnamed.TimeFormatter;
import unnamed.VideoConverter;

public class DownloadManagerActivity extends BaseActivity {
    /**
     * Shared by both task builders and by the SuperSteady output name, giving prefixes such as
     * VID_<yyyyMMdd>_<HHmmss>_ with one-second resolution.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_video_clip)
    ImageView ivVideoClip;
    @BindView(R.id.rv_taskList)
    RecyclerView rvTaskList;

    @BindView(R.id.tv_tips)
    TextView tvTips;


    /**
     * No-op handed to showTipsDialog as the button callback, so the button adds no action of its
     * own.
     */
    public static void ignoreClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    public void setupActivity() {
        initStatusBar();

        adapter = new DownloadTaskAdapter(this);

        rvTaskList.setLayoutManager(new LinearLayoutManager(this));
        rvTaskList.setAdapter(adapter);
        // Adds a 6 dp gap under each row except the last when there are at least two rows. With 3
        // items, positions 0 and 1 get 6 dp and position 2 gets none; a single item still gets 6
        // dp.
        rvTaskList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int last = parent.getAdapter().getItemCount();
                int pos = parent.getChildAdapterPosition(view);
                if (last >= 2 && pos == last - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, DensityUtils.dp2px(getContext(), 6f));
                }
            }
        });

        // Status codes: 1 downloading, 2 processing, 3 waiting, 4 waiting for processing, 6
        // paused, 7 failed, 9 finished. Only taps on the status icon act; the current status
        // decides the action.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DownloadTask task = DownloadManagerActivity.this.adapter.getItem(position);
                if (view.getId() == R.id.iv_status) {
                    switch (task.getStatus()) {
                        // Resuming puts the task back to waiting. startNextDownload starts it only
                        // if no other download holds the slot.
                        case 6: // paused
                            setTaskStatus(task, 3);
                            startNextDownload();
                            break;
                        case 1: // downloading
                            new CommonTipsDialog(getContext(), Gravity.BOTTOM)
                                    .setTitle(getString(R.string.tips_title))
                                    .setMessage(getString(R.string.download_manager_calcel_tips))
                                    .setPositiveButton(getString(R.string.cancel), new DialogButtonListener() {
                                        @Override
                                        public void onClick(DialogFragment dialogFragment, View v) {
                                            // Disposing stops the running transfer; the status is
                                            // set to 6 before the queue moves on, so
                                            // startNextDownload does not pick this task again.
                                            // This is done only if this task still holds the slot,
                                            // and clearing it lets startNextDownload start the next
                                            // waiting task.
                                            if (task.equals(downloadingTask)) {
                                                progressObserver.dispose();
                                                setTaskStatus(task, 6);
                                                downloadingTask = null;
                                            }
                                            dialogFragment.dismiss();
                                            startNextDownload();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.continue_download), new DialogButtonListener() {
                                        @Override
                                        public void onClick(DialogFragment dialogFragment,
                                                      View v) {
                                            dialogFragment.dismiss();
                                        }
                                    })
                                    .show(getSupportFragmentManager(), "stopTips");
                            break;
                        // Pausing a waiting task takes it out of the queue, because
                        // startNextDownload selects status 3 only.
                        case 3: // waiting for download
                            setTaskStatus(task, 6);
                            startNextDownload();
                            break;
                        // The error code chosen on failure sets how a retry resumes. -2 and -3
                        // mark the task as waiting for processing and rerun the matching processor
                        // on the kept file. Any other code, such as -1 from a failed download,
                        // queues a fresh download.
                        case 7: // failed
                            switch (task.getErrorCode()) {
                                case -2:
                                    setTaskStatus(task, 4);
                                    processSuperSteady();
                                    break;
                                case -3:
                                    setTaskStatus(task, 4);
                                    processTranscode();
                                    break;
                                default:
                                    setTaskStatus(task, 3);
                                    startNextDownload();
                                    break;
                            }

                            break;
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        checkExitOnBack();
    }


    // SD卡文件容量不足弹框
    private void showStorageFullDialog() {
        new CommonTipsDialog(getContext(), Gravity.CENTER, false)
                .setTitle(getString(R.string.tips_title))
                .setMessage(getString(R.string.down_sd_card_file_not_storage))
                .setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
                    @Override
                    public void onClick(DialogFragment dialogFragment, View v) {
                        // Goes through the overridden finish, so the exit prompt still appears if
                        // any task is running, for example the remaining waiting tasks.
                        dialogFragment.dismiss();
                        DownloadManagerActivity.this.finish();
                    }
                })
                .show(getSupportFragmentManager(), "Not enough ");
    }

    /**
     * Task list received from the intent; the adapter shows the same list, so status and progress
     * changes made here are reflected after the notify calls.
     */
    private List<DownloadTask> tasks;

    BaseQuickAdapter<DownloadTask, BaseViewHolder> adapter;
    /**
     * Single download slot: non-null while a download runs, and startNextDownload returns at once
     * while it is set.
     */
    private DownloadTask downloadingTask;
    private CameraDevice downloader;
    /**
     * Kept so the cancel dialog can dispose the running download.
     */
    private DisposableObserver<Float> progressObserver;
    /**
     * Current SuperSteady converter, kept so onDestroy can release it.
     */
    private VideoConverter superSteadyTask;
    private String TAG = "DownloadManager";
    /**
     * Device model string from the intent; it selects the downloader, the SuperSteady profile and
     * the analytics source value.
     */
    private String deviceModel;
    /**
     * Single processing slot shared by processTranscode and processSuperSteady, so only one
     * processing job of either kind runs at a time.
     */
    private DownloadTask transcodingTask;


    /**
     * Re-encodes a downloaded video to H.264 MP4 with FFmpeg and then chains to the next task
     * waiting for processing by calling itself from each terminal callback.
     */
    private void processTranscode() {
        if (transcodingTask != null) {
            return;
        }

        // The loop has no break, so the last task with status 4 in list order is chosen.
        for (DownloadTask task : tasks) {
            if (task.getStatus() == 4) {
                transcodingTask = task;
            }
        }

        // Nothing left to process: only the screen-on flag is refreshed.
        if (transcodingTask == null) {
            updateScreenKeepOn();
            return;
        }

        DownloadTask originTask = transcodingTask;
        // Marking the task as processing (2) before starting keeps later scans from selecting it
        // again.
        setTaskStatus(originTask, 2);

        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();

        String savePath = originTask.getSavePath();

        File srcFile = new File(savePath);
        // Replaces the extension with .mp4, e.g. /dir/VID_A.AVI becomes /dir/VID_A.mp4. The save
        // path must contain a dot, since lastIndexOf returning -1 makes substring throw.
        String outputPath = savePath.substring(0, savePath.lastIndexOf("."))
                .concat(".mp4");

        LogHelper.logVerbose(TAG, " transcode output " + outputPath);

        File outputFile = new File(outputPath);
        // Command: 4 threads, -y to overwrite an existing output, the downloaded file as input,
        // libx264 video encoding at the ultrafast preset, then the output path.
        cmdList.append("-threads").append("4").
                append("-y").
                append("-i").
                append(originTask.getSavePath()).
                append("-vcodec").
                append("libx264").append("-preset").append("ultrafast").append(outputPath);

        LogHelper.logWarn(TAG, cmdList.toString());

        LogHelper.logVerbose(TAG, "开始转码" + originTask.getMediaBean().getFileName());

        Flowable<RxFFmpegProgress> progress =
                RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(cmdList.build());

        // autoDispose ties the FFmpeg subscription to this activity's lifecycle.
        progress
                .as(RxUtils.autoDispose(DownloadManagerActivity.this))
                .subscribe(new RxFFmpegSubscriber() {
                    private long startTime = 0;

                    @Override
                    public void onFinish() {
                        Log.d(TAG, "onFinish " + (System.currentTimeMillis() - startTime) / 1000);
                        String fileInfo = getFileInfo(outputFile);
                        Log.d(TAG, fileInfo);
                        AnalyticsTracker.INSTANCE.trackEvent("下载成功", "来源", deviceModel);
                        // On success the output is registered with the media store, the source
                        // file is removed, and the slot is freed before chaining.
                        setTaskStatus(originTask, 9);
                        MediaStoreHelper.scanFile(getContext(), outputFile, true);
                        if (srcFile.exists()) {
                            srcFile.delete();
                        }
                        transcodingTask = null;
                        processTranscode();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error delete both the source and the partial output, so a
                        // failed transcode leaves no files behind.
                        srcFile.delete();
                        outputFile.delete();
                        LogHelper.logDebug(TAG, "onCancel");
                        setTaskStatus(originTask, 7);
                        transcodingTask = null;
                        processTranscode();
                    }

                    @Override
                    public void onError(String message) {
                        HashMap<String, Object> nofocuce = new HashMap<>();
                        nofocuce.put("失败原因", "转码失败 " + message);
                        nofocuce.put("来源", deviceModel);
                        AnalyticsTracker.INSTANCE.trackEventMap("下载失败", nofocuce);
                        LogHelper.logDebug(TAG, "onError" + message);
                        srcFile.delete();
                        outputFile.delete();
                        setTaskStatus(originTask, 7);
                        transcodingTask = null;
                        processTranscode();

                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        Log.d(TAG, " progress " + progress + "   progressTime " + progressTime);
                        // Negative progress values from FFmpeg are shown as 0.
                        originTask.setProgress(Math.max(progress, 0));
                        adapter.notifyItemChanged(tasks.indexOf(originTask), "PLYLOAD_STATUS");

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        startTime = System.currentTimeMillis();
                    }
                });

        updateScreenKeepOn();
    }

    /**
     * Stabilizes a downloaded video with SuperSteady. Like processTranscode, it takes the last
     * task with status 4 into the shared transcodingTask slot and calls itself after each outcome.
     * Every failure path sets status 7 before recursing, so the next scan does not select the same
     * task again.
     */
    private void processSuperSteady() {
        if (transcodingTask != null) {
            return;
        }

        for (DownloadTask task : tasks) {
            if (task.getStatus() == 4) {
                transcodingTask = task;
            }
        }

        if (transcodingTask == null) {
            updateScreenKeepOn();
            return;
        }

        DownloadTask originTask = transcodingTask;

        // Reads codec, size, bitrate and frame rate from the file; without them the converter
        // cannot be configured, so the task fails.
        VideoInfo videoInfo = IjkFFmpegInvoke.INSTANCE.getVideoInfo(originTask.getSavePath());

        if (videoInfo == null) {
            setTaskStatus(originTask, 7);
            transcodingTask = null;
            superSteadyTask = null;
            processSuperSteady();
            return;
        }

        VideoConverter.ConversionParams params = new VideoConverter.ConversionParams();

        // HEVC sources keep HEVC; any other codec id is encoded as AVC.
        switch (videoInfo.getCodecId()) {
            case "hevc":
                params.mimeType = "video/hevc";
                break;
            default:
                params.mimeType = "video/avc";
                break;
        }
        params.width = videoInfo.getWidth();
        params.height = videoInfo.getHeight();
        params.bitRate = (int) videoInfo.getBitRate();
        // The frame rate is rounded, e.g. 29.97 fps becomes 30; the bitrate is truncated to int.
        params.frameRate = (int) Math.round(videoInfo.getFps());

        String savePath = originTask.getSavePath();

        File srcFile = new File(savePath);

        // Example: source A.MP4 gives VID_<yyyyMMdd>_<HHmmss>_A_St.mp4, resolved through
        // MediaStoreHelper.getSaveFile. The source name needs a dot.
        String outputPath = "VID_" + dateFormat.format(System.currentTimeMillis()) + "_" +
                timeFormat.format(System.currentTimeMillis()) + "_" +
                srcFile.getName().substring(0, srcFile.getName().lastIndexOf("."))
                        .concat("_St.mp4");
        File outputFile = MediaStoreHelper.getSaveFile(outputPath);

        LogHelper.logVerbose(TAG, "source " + srcFile.getAbsolutePath() + " transcode output " + outputFile.getAbsolutePath() + "   " + videoInfo.toString());

        long start = System.currentTimeMillis();
        setTaskStatus(originTask, 2);
        String s = "";
        // Maps the device model to the profile name passed to both SuperSteady.init and
        // VideoConverter; other models leave it empty.
        if (DevicePlatform.BRAVE8_AMBA.getDevicelModel().equals(deviceModel)) {
            s = "B8";
        } else if (DevicePlatform.KEYCHAIN_ICATCH.getDevicelModel().equals(deviceModel)) {
            s = "keychain";
        } else if (DevicePlatform.BRAVE8LITE_AMBA.getDevicelModel().equals(deviceModel)) {
            s = "B8 lite";
        } else if (DevicePlatform.BRAVE8LITE_AMBA_IMX386.getDevicelModel().equals(deviceModel)) {
            s = "B8 lite_386";
        } else if (DevicePlatform.SNX91.getDevicelModel().equals(deviceModel)) {
            s = "SPANX";
        }

        boolean useIni = SuperSteadyManager.init(s, this);

        // If init fails, the task is marked failed without an error code being set, and the source
        // file is kept.
        if (!useIni) {
            HashMap<String, Object> nofocuce = new HashMap<>();
            nofocuce.put("失败原因", "超级防抖 ConfigManager 初始化失败");
            nofocuce.put("来源", deviceModel);
            AnalyticsTracker.INSTANCE.trackEventMap("下载失败", nofocuce);
            setTaskStatus(originTask, 7);
            transcodingTask = null;
            superSteadyTask = null;
            processSuperSteady();
            return;
        }

        // Converter callbacks are posted with runOnUiThread before they touch tasks, the adapter
        // or dialogs.
        superSteadyTask = new VideoConverter(s,
                srcFile.getAbsolutePath(),
                outputFile.getAbsolutePath(),
                params, new VideoConverter.ConversionListener() {
            @Override
            public void onError(int c, String message) {
                LogHelper.logDebug(TAG, "supersteady Code " + c + " Conversion error" + message);
                if (srcFile.exists()) {
                    srcFile.delete();
                }
                // The output is deleted before the failure is reported, so no partial stabilized
                // file is left.
                outputFile.delete();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 902 shows its message to the user; every code fails the task,
                        // with error -2 so a retry reruns super steady while the source remains,
                        // otherwise -1 so a retry downloads it again.
                        if (c == 902) {
                            showTipsDialog(message,
                                    R.string.ok, DownloadManagerActivity::ignoreClick);
                        }
                        HashMap<String, Object> nofocuce = new HashMap<>();
                        nofocuce.put("失败原因", "超级防抖 code " + c + " msg " + message);
                        nofocuce.put("来源", deviceModel);
                        AnalyticsTracker.INSTANCE.trackEventMap("下载失败", nofocuce);
                        originTask.setErrorCode(srcFile.exists() ? -2 : -1);
                        setTaskStatus(originTask, 7);
                        transcodingTask = null;
                        superSteadyTask = null;
                        processSuperSteady();
                    }
                });

            }

            @Override
            public void onComplete() {
                // Success: the file is registered with the media store, the original download is
                // deleted, and both slots are cleared before chaining.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsTracker.INSTANCE.trackEvent("下载成功", "来源", deviceModel);
                        LogHelper.logDebug(TAG, "onFinish " + (System.currentTimeMillis() - start) / 1000);
                        String fileInfo = getFileInfo(outputFile);
                        LogHelper.logDebug(TAG, fileInfo);
                        LogHelper.logDebug(TAG, "file Size " + outputFile.length());
                        setTaskStatus(originTask, 9);
                        MediaStoreHelper.scanFile(getContext(), outputFile, true);
                        if (srcFile.exists()) {
                            srcFile.delete();
                        }
                        transcodingTask = null;
                        superSteadyTask = null;
                        processSuperSteady();
                    }
                });

            }

            @Override
            public void onProgress(float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Converter progress is a fraction, so 0.42 is shown as 42.
                        originTask.setProgress((int) (progress * 100));
                        adapter.notifyItemChanged(tasks.indexOf(originTask), "PLYLOAD_STATUS");
                    }
                });

            }
        });
        // start() can throw, e.g. NoAvailableCodecException when no codec fits; its message is
        // shown to the user. The source file is not deleted here, and error code -2 lets a retry
        // rerun SuperSteady on it.
        try {
            superSteadyTask.start();
        } catch (Exception e) {
            LogHelper.logError(TAG, " supersteady init err ", e);
            if (e instanceof NoAvailableCodecException) {
                showTipsDialog(
                        e.getMessage(),
                        R.string.ok,
                        DownloadManagerActivity::ignoreClick);
            }
            originTask.setErrorCode(-2);
            setTaskStatus(originTask, 7);
            transcodingTask = null;
            superSteadyTask = null;
            processSuperSteady();
        }
        // Runs after start returns or fails, so the screen stays on while the task is processing.
        updateScreenKeepOn();
    }

    /**
     * Central status setter: it changes the status, refreshes every row, and hides the clip button
     * while any task is running. The findViewById fallback covers an unbound ivVideoClip.
     */
    private void setTaskStatus(DownloadTask originTask, int superSteady) {
        originTask.setStatus(superSteady);
        adapter.getData();
        adapter.notifyDataSetChanged();
        if (ivVideoClip == null) {
            ivVideoClip = findViewById(R.id.iv_video_clip);
        }
        ivVideoClip.setVisibility(hasRunningTasks() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns an empty string; callers only log it.
     */
    public String getFileInfo(File outputFile) {
        return "";
    }

    @Override
    public void onDestroy() {
        // Releases the converter and deletes the partial file of an unfinished download, so an
        // interrupted transfer leaves no truncated file. A processing task's files are not touched
        // here.
        super.onDestroy();

        if (superSteadyTask != null) {
            superSteadyTask.release();
        }

        if (downloadingTask != null && downloadingTask.getStatus() != 9) {
            StorageUtils.deleteFile(downloadingTask.getSavePath());
        }
    }

    /**
     * The back icon goes through the overridden finish, so it can show the exit prompt; the clip
     * icon opens MainActivity at page 1.
     */
    @OnClick({R.id.iv_back, R.id.iv_video_clip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_video_clip:
                MainActivity.startMainActivityAtPage(this, 1);
                break;
        }
    }

    /**
     * Plain downloads: tasks get timestamped save names built from the device file names.
     */
    public static void start(Context context, List<MediaBean> beans, String deviceMode) {
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("DOWNLOAD_TASK", (Serializable) buildDeviceTasks(beans, deviceMode));
        intent.putExtra("DEVICE_MODE", deviceMode);
        context.startActivity(intent);
    }

    /**
     * SuperSteady downloads: tasks are saved under each bean's download file name and flagged so
     * completion routes them to processSuperSteady.
     */
    public static void startWithSuperSteady(Context context, List<MediaBean> beans, String deviceMode) {
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        intent.putExtra("DOWNLOAD_TASK", (Serializable) buildDownloadTasks(beans));
        intent.putExtra("DEVICE_MODE", deviceMode);
        context.startActivity(intent);
    }

    public static List<DownloadTask> buildDownloadTasks(List<MediaBean> beans) {
        List<DownloadTask> downloadTasks = new ArrayList<>();
        for (MediaBean bean : beans) {
            DownloadTask task = new DownloadTask();
            task.setMediaBean(bean);

            task.setSavePath(
                    MediaStoreHelper.getSaveFile(bean.getDownloadFileName()).getAbsolutePath());
            // Every new task starts as waiting (3) with zero progress.
            task.setStatus(3);
            task.setProgress(0);
            task.setSuperSteady(true);
            downloadTasks.add(task);
        }

        return downloadTasks;
    }

    public static List<DownloadTask> buildDeviceTasks(List<MediaBean> beans, String deviceMode) {
        List<DownloadTask> downloadTasks = new ArrayList<>();
        for (MediaBean bean : beans) {
            DownloadTask task = new DownloadTask();
            task.setMediaBean(bean);
            String s = "";
            // For EK7000_V53 the folder prefix is stripped, e.g. VIDEO/A.MP4 becomes A.MP4 and
            // then VID_<yyyyMMdd>_<HHmmss>_A.MP4. Other models keep the file name as given.
            if (deviceMode.equals("EK7000_V53")) {
                if (bean.isVideo()) {
                    s = bean.getFileName().replace("VIDEO/", "");

                } else {
                    s = bean.getFileName().replace("JPG/", "");
                }
            } else {
                s = bean.getFileName();
            }
            String name = bean.isVideo() ? ("VID_" + dateFormat.format(System.currentTimeMillis()) + "_" +
                    timeFormat.format(System.currentTimeMillis()) + "_" + s)
                    : ("IMG_" + dateFormat.format(System.currentTimeMillis()) + "_" +
                    timeFormat.format(System.currentTimeMillis()) + "_" + s);
            File file = MediaStoreHelper.getSaveFile(name);
            task.setSavePath(file.getAbsolutePath());
            task.setStatus(3);
            task.setProgress(0);
            downloadTasks.add(task);
        }

        return downloadTasks;
    }

    @Override
    public void initData() {
        deviceModel = getIntent().getStringExtra("DEVICE_MODE");

        downloader = ConnectionManager
                .getInstance().getDevice(deviceModel);

        // The extra holds the ArrayList built by the static builders, which is why the unchecked
        // cast to List works.
        tasks = (List<DownloadTask>) getIntent().getSerializableExtra("DOWNLOAD_TASK");
        adapter.notifyDataSetChanged();
        adapter.setNewData(tasks);
        startNextDownload();

        // A device disconnect closes the screen without the exit prompt, via superFinish. The
        // subscription ends with the activity through autoDispose.
        RxBus.getInstance()
                .toObservable(DisconnectDeviceEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.autoDispose(this))
                .subscribe(this::onDeviceDisconnected, Throwable::getMessage);
    }


    /**
     * Asks before leaving while any task is running. If showing the dialog throws, the activity
     * closes anyway.
     */
    private void checkExitOnBack() {
        if (hasRunningTasks()) {
            try {
                new CommonTipsDialog(getContext(), Gravity.BOTTOM)
                        .setTitle(getString(R.string.tips_title))
                        .setMessage(getString(R.string.download_manager_exit_tips))
                        .setPositiveButton(getString(R.string.download_manager_leave), new DialogButtonListener() {
                            @Override
                            public void onClick(DialogFragment dialogFragment, View v) {
                                dialogFragment.dismiss();
                                superFinish();
                            }
                        })
                        .setNegativeButton(getString(R.string.download_manager_continue), new DialogButtonListener() {
                            @Override
                            public void onClick(DialogFragment dialogFragment,
                                          View v) {
                                dialogFragment.dismiss();
                            }
                        })
                        .show(getSupportFragmentManager(), "exitTips");
            } catch (Exception e) {
                e.printStackTrace();
                superFinish();
            }
        } else {
            superFinish();
        }
    }

    private void superFinish() {
        super.finish();
    }

    /**
     * Keeps the screen on while any task is waiting, downloading or processing, and clears the
     * flag once none are.
     */
    private void updateScreenKeepOn() {
        if (hasRunningTasks()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Waiting, downloading, waiting for processing or processing
    private boolean hasRunningTasks() {
        int count = 0;
        for (DownloadTask task : tasks) {
            if (task.getStatus() == 3 ||
                    task.getStatus() == 1 ||
                    task.getStatus() == 4 ||
                    task.getStatus() == 2) {
                count++;
            }
        }
        return count > 0;
    }

    private void onDeviceDisconnected(DisconnectDeviceEvent event) throws Exception {
        superFinish();
    }

    /**
     * Fills the download slot with the first waiting task in list order and streams its progress.
     * Each terminal callback frees the slot and calls this method again, so the queue advances one
     * task at a time, while post-processing of a finished file runs alongside the next download.
     */
    public void startNextDownload() {
        if (downloadingTask != null) {
            return;
        }

        for (DownloadTask task : tasks) {
            if (task.getStatus() == 3) {
                downloadingTask = task;
                break;
            }
        }

        if (downloadingTask == null) {
            // 全部下载完成
        } else {
            LogHelper.logVerbose(TAG, "开始下载" + downloadingTask.getMediaBean().getSourceUrl());
            LogHelper.logVerbose(TAG, "保存路径" + downloadingTask.getSavePath());
            long freeSize = StorageUtils.getAvailableSize(DownloadManagerActivity.this);
            LogHelper.logDebug("jdoe", "开始下载文件大小 " + downloadingTask.getMediaBean().getSize() + "--------手机剩余大小：" + freeSize);
            // The space check runs only when both sizes are known (size > 0, free >= 0). E.g. a
            // 500 MB file with 400 MB free frees the slot and shows the dialog; the task stays
            // waiting.
            if (downloadingTask.getMediaBean().getSize() > 0 && freeSize >= 0) {
                if (downloadingTask.getMediaBean().getSize() >= freeSize) {
                    downloadingTask = null;
                    showStorageFullDialog();
                    return;
                }
            }
            setTaskStatus(downloadingTask, 1);

            adapter.notifyItemChanged(tasks.indexOf(downloadingTask), "PLYLOAD_STATUS");

            File targetFile = new File(downloadingTask.getSavePath());
            // The transfer runs through the IO scheduler composer and is disposed with the
            // activity through autoDispose.
            progressObserver = downloader
                    .downloadFile(downloadingTask.getMediaBean().getSourceUrl(), targetFile)
                    .compose(RxUtils.composeIoScheduler())
                    .as(RxUtils.autoDispose(DownloadManagerActivity.this))
                    .subscribeWith(new DisposableObserver<Float>() {
                        private long startTime = 0;
                        // Starts at 0, so the first progress event always updates the
                        // remaining-time text; after that it updates at most once per second.
                        private long lastUpdateTime = 0;

                        @Override
                        public void onNext(Float aFloat) {
                            downloadingTask.setProgress((int) (aFloat * 100));
                            long current = System.currentTimeMillis();
                            long diff = current - lastUpdateTime;
                            if (diff >= 1000) {
                                lastUpdateTime = current;

                                long cost = (current - startTime);
                                // Remaining time is extrapolated from elapsed time and fraction
                                // done. E.g. 10 s at 0.25 gives an estimated 40 s total and 30 s
                                // remaining. At fraction 0, division gives Infinity, which the
                                // cast clamps to Long.MAX_VALUE, and the 99-hour cap turns it into
                                // 0.
                                long estTotal = (long) (cost / aFloat);
                                long remain = estTotal - cost;
                                if (remain >= TimeUnit.HOURS.toMillis(99)) {
                                    remain = 0;
                                }
                                int remainSec = (int) (remain / 1000);
                                downloadingTask.setProgressTime(TimeFormatter.formatDuration(remainSec));
                            }

                            adapter
                                    .notifyItemChanged(tasks.indexOf(downloadingTask),
                                            "PLYLOAD_STATUS");
                        }

                        @Override
                        public void onComplete() {
                            downloadingTask.setProgressTime("");
                            downloadingTask.setProgress(0);
                            // The SuperSteady flag takes priority; otherwise only videos that
                            // needsTranscode accepts are re-encoded, and everything else is
                            // finished directly.
                            if (downloadingTask.isSuperSteady()) {
                                LogHelper.logVerbose(TAG, "下载完成 需要进行Supersteady处理");
                                setTaskStatus(downloadingTask, 4);
                                processSuperSteady();
                            } else {
                                if (downloadingTask.getMediaBean().isVideo() && needsTranscode(downloadingTask)) {
                                    LogHelper.logVerbose(TAG, "下载完成 需要转码");
                                    setTaskStatus(downloadingTask, 4);
                                    processTranscode();
                                } else {
                                    LogHelper.logVerbose(TAG, "下载完成 不需要处理" + downloadingTask.getSavePath());
                                    setTaskStatus(downloadingTask, 9);
                                    if (downloadingTask.getMediaBean().getDate() != 0) {
                                        String str = downloadingTask.getMediaBean().getDate() + "";
                                        // Dates of up to 10 digits are in seconds
                                        if (str.length() <= 10) {
                                            str = str + "000";
                                            long timel = Long.parseLong(str);
                                            targetFile.setLastModified(timel);
                                        } else {
                                            targetFile.setLastModified(downloadingTask.getMediaBean().getDate());
                                        }
                                    }
                                    AnalyticsTracker.INSTANCE.trackEvent("下载成功", "来源", deviceModel);
                                    MediaStoreHelper.scanFile(getContext(), targetFile, downloadingTask.getMediaBean().isVideo());
                                }
                            }
                            // Clearing the slot before recursing is required; otherwise
                            // startNextDownload would return at once and the queue would stall.
                            downloadingTask = null;
                            startNextDownload();
                        }

                        @Override
                        public void onError(Throwable e) {
                            HashMap<String, Object> nofocuce = new HashMap<>();
                            nofocuce.put("失败原因", "下载失败 " + e.getMessage());
                            nofocuce.put("来源", deviceModel);
                            AnalyticsTracker.INSTANCE.trackEventMap("下载失败", nofocuce);
                            LogHelper.logError(TAG, "下载失败", e);

                            downloadingTask.setProgressTime("");
                            downloadingTask.setProgress(0);
                            // Free space is measured before the partial file is deleted, so space
                            // freed by that deletion does not hide a full disk.
                            boolean noFreeSpace = StorageUtils.getAvailableSize(DownloadManagerActivity.this) == 0;

                            targetFile.delete();

                            // A task paused by the user stays paused; any other failure gets error
                            // code -1, so a retry downloads it again.
                            if (downloadingTask.getStatus() != 6) {
                                downloadingTask.setErrorCode(-1);
                                setTaskStatus(downloadingTask, 7);
                            } else {
                                setTaskStatus(downloadingTask, 6);
                            }
                            downloadingTask = null;
                            // On a full disk the queue stops and the storage dialog is shown
                            // instead of trying the next task.
                            if (!noFreeSpace) {
                                startNextDownload();
                            } else {
                                showStorageFullDialog();
                            }
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            startTime = System.currentTimeMillis();
                        }
                    });
        }
        updateScreenKeepOn();
    }

    /**
     * Only MJPEG video needs transcoding; unreadable files or a missing codec id are left as
     * downloaded.
     */
    private boolean needsTranscode(DownloadTask downloadingTask) {
        VideoInfo videoInfo = IjkFFmpegInvoke.INSTANCE.getVideoInfo(downloadingTask.getSavePath());

        if (videoInfo == null || videoInfo.getCodecId() == null) {
            return false;
        }
        LogHelper.logVerbose(TAG, "needTranscode codec id " + videoInfo.getCodecId());
        if (videoInfo.getCodecId().equals("mjpeg")) {
            return true;
        }
        return false;
    }


}
