/*
 * Runs a background queue that publishes posts one task at a time. Tasks arrive through
 * onStartCommand, or are restored from a cache on creation and login. For each task, every media
 * file is exported, measured, given a storage key and URL, and uploaded together with a generated
 * thumbnail; the post is then created with a detected content language. uploadNext is the single
 * scheduler: every terminal callback calls it again, and each task's taskStatus (0 publishing, 1
 * ready, 2 failed) decides what runs next. Per-file flags (exportComplete, url, uploadComplete)
 * let a retried task skip finished steps, and saveQueue persists that state while a user id is
 * stored. Bound clients use TaskBinder to resume, finish or observe the current task through
 * UploadListener callbacks.
 */
package com.altavan.community.upload

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Parcelable
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.altavan.community.bean.BaseResponse
import com.altavan.community.bean.DynamicBean
import com.altavan.community.bean.UploadTask
import com.altavan.community.bean.req.ReqCreateDynamic
import com.altavan.community.event.CreateDynamicEvent
import com.altavan.mall.viewmodel.UserTaskViewModel
import com.altavan.thirdplatform.CloudStoreManager
import com.altavan.thirdplatform.translation.rep.DetectLanguageBean
import com.alvaza.VirtualVideo
import com.alvaza.listener.ExportListener
import com.alvaza.models.MediaObject
import com.dalrivio.api.IShortVideoInfo
import com.dalrivio.pro.api.SdkEntry
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import unnamed.AnalyticsTracker
import unnamed.CacheStoreHolder.INSTANCE as CacheStore
import unnamed.ImageCompressor
import unnamed.LanguageDetector
import unnamed.LogHelper
import unnamed.LoginStateEvent as LoginEvent
import unnamed.RemoteDataSource
import unnamed.RxBus
import unnamed.ToastUtils
import unnamed.UploadListener
import unnamed.KeyValueStore as UserPrefs

@AndroidEntryPoint
class UploadService : Hilt_UploadService() {

    @Inject
    lateinit var remoteDataSource: RemoteDataSource

    @Inject
    lateinit var taskViewModel: UserTaskViewModel

    private val tag = "UploadService"
    /**
     * Width and height bound, in pixels, passed to Glide when a video frame is extracted for a
     * thumbnail.
     */
    private val maxImageSize = 500

    /**
     * Built on first use, so the store manager is only created once an upload or an abort actually
     * needs it.
     */
    private val cloudStoreLazy by lazy {
        CloudStoreManager(applicationContext)
    }

    /**
     * Tasks in arrival order. A task leaves only when its publish completes, on logout, or through
     * onTaskFinished; failed tasks stay with status 2 until resumed or finished.
     */
    private val uploadQueue: ArrayList<UploadTask> = ArrayList()
    /**
     * The task uploadNext is running or last reported as failed; listeners and getProgress read
     * it.
     */
    private var currentTask: UploadTask? = null
    /**
     * Subscription of the running publish chain, kept so cancelTaskUploads can dispose it.
     */
    private var uploadDisposable: Disposable? = null

    /**
     * fileType 0 is treated as an image and any other value as a video. Files already marked
     * exportComplete finish at once, so a retried task does not export twice.
     */
    private fun exportMediaFile(uploadFile: UploadTask.MediaFile): Completable {
        val single = if (uploadFile.fileType == 0) {
            if (uploadFile.exportComplete) {
                LogHelper.logVerbose(tag, "图片 ${uploadFile.filePath} 已导出,跳过")
                Completable.complete()
            } else {
                exportImage(uploadFile)
            }
        } else {
            if (uploadFile.exportComplete) {
                LogHelper.logVerbose(tag, "视频 ${uploadFile.filePath} 已导出,跳过")
                Completable.complete()
            } else {
                exportVideo(uploadFile)
            }
        }
        // Saving here persists the new filePath and exportComplete flag before the next step
        // starts.
        return single.doOnComplete {
            saveQueue()
        }
    }

    /**
     * Completes synchronously. The edited path replaces filePath; when imageEditor is null,
     * filePath becomes null.
     */
    private fun exportImage(uploadFile: UploadTask.MediaFile): Completable {
        LogHelper.logVerbose(tag, "exportImage ")
        return Completable.create { emitter ->
            uploadFile.filePath = uploadFile.imageEditor?.getEditedPath()
            LogHelper.logVerbose(tag, "图片导出完成 ${uploadFile.filePath}")
            uploadFile.exportComplete = true
            emitter.onComplete()
        }
    }

    /**
     * The Completable finishes from the ExportListener callbacks rather than from the create
     * block. Success or failure is decided by onExportEnd.
     */
    private fun exportVideo(uploadFile: UploadTask.MediaFile): Completable {
        LogHelper.logVerbose(tag, "exportVideo ")
        return Completable.create { emitter ->
            val shortVideoInfo: IShortVideoInfo? = uploadFile.videoEditorDraftId?.let {
                SdkEntry.getDraftById(applicationContext, it)
            }
            var filePath = ""
            val listener = object : ExportListener {
                override fun onExportStart() {}

                override fun onExporting(progress: Int, max: Int): Boolean {
                    // Stored as a fraction, e.g. progress 30 of max 120 gives 0.25, which
                    // getProgress weights as export progress.
                    uploadFile.progress = progress.toFloat() / max
                    notifyListenersProgress()
                    return true
                }

                override fun onExportEnd(result: Int, extra: Int, info: String?) {
                    LogHelper.logInfo("onExportEnd result $result")
                    // Any result at or above RESULT_SUCCESS counts as success; lower results error
                    // the chain, unless it is already disposed.
                    if (result >= VirtualVideo.RESULT_SUCCESS) {
                        // filePath here is the string returned by onExportDraft, parsed as a URI
                        // and resolved to a file path.
                        uploadFile.filePath = getRealPathFromUri(Uri.parse(filePath))
                        uploadFile.exportComplete = true
                        LogHelper.logVerbose(tag, "视频导出完成 ${uploadFile.filePath}")
                        emitter.onComplete()
                    } else if (!emitter.isDisposed) {
                        emitter.onError(Throwable("失败导出$result"))
                    }
                }
            }
            // Disposing the subscription runs this empty action, so a running export is not
            // stopped by it.
            emitter.setCancellable { }
            LogHelper.logVerbose(tag, "开始导出视频 ${uploadFile.filePath}")
            // The returned string is kept in filePath so onExportEnd can resolve it once the
            // export finishes.
            filePath = SdkEntry.onExportDraft(applicationContext, shortVideoInfo, listener)
        }
    }

    // 从 content uri 查询文件真实路径,查询失败时使用 uri 的 path
    private fun getRealPathFromUri(contentUri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            val proj = arrayOf("_data")
            cursor = contentResolver.query(contentUri, proj, null, null, null)
            // A null cursor, a missing _data column, or an empty result (moveToFirst is not
            // checked) all throw here and land in the fallback to contentUri.path.
            val columnIndex = cursor!!.getColumnIndexOrThrow("_data")
            cursor.moveToFirst()
            cursor.getString(columnIndex)
        } catch (e: Exception) {
            contentUri.path
        } finally {
            // Runs on both the success and the fallback path.
            cursor?.close()
        }
    }

    /**
     * A non-empty url marks a file as already prepared, so a retry keeps its key, remote path and
     * thumbnail. Otherwise the metadata and thumbnail are computed on the io scheduler and the
     * queue is saved.
     */
    private fun prepareUploadCompletable(uploadFile: UploadTask.MediaFile): Completable {
        return if (uploadFile.url.isNotEmpty()) {
            Completable.create {
                LogHelper.logMessage("上传参数初始化过")
                it.onComplete()
            }
        } else {
            Completable.create { emitter ->
                LogHelper.logMessage("初始化上传参数")
                val mediaObject = MediaObject(uploadFile.filePath)
                val currentDate = SimpleDateFormat("yyyyMMdd").format(Date())
                uploadFile.duration = mediaObject.duration.toLong()
                uploadFile.width = mediaObject.width
                uploadFile.height = mediaObject.height
                // File size in bytes of the exported file.
                uploadFile.size = File(uploadFile.filePath).length()
                // The extension is the text after the last dot: "clip.mp4" gives "mp4". With no
                // dot, lastIndexOf returns -1 and substring(0) passes the whole path.
                uploadFile.key = CloudStoreManager.genFileKey(
                    uploadFile.filePath?.lastIndexOf(".")?.let { uploadFile.filePath?.substring(it + 1) }
                )
                // fileType 1 goes under VIDEO_DIR and everything else under IMAGE_DIR, followed by
                // a yyyyMMdd folder.
                uploadFile.remotePath =
                    "${if (uploadFile.fileType == 1) CloudStoreManager.VIDEO_DIR else CloudStoreManager.IMAGE_DIR}/$currentDate"
                uploadFile.url = CloudStoreManager.getStoreUrlBykey(uploadFile.key, uploadFile.remotePath)
                // Built here because it blocks on Glide and the compressor, which this
                // io-scheduled block allows.
                uploadFile.thumbMediaFile = createThumbMediaFile(uploadFile, currentDate)
                emitter.onComplete()
            }.subscribeOn(Schedulers.io())
                .doOnComplete { saveQueue() }
        }
    }

    /**
     * The thumbnail always gets a jpeg key under THUMB_DIR/date and fileType 2, which
     * uploadMediaFile logs as THUMB_DIR. The caller stores the result as thumbMediaFile, and only
     * its upload flags feed progress.
     */
    private fun createThumbMediaFile(
        sourceUploadFile: UploadTask.MediaFile,
        currentDate: String
    ): UploadTask.MediaFile {
        val key = CloudStoreManager.genFileKey("jpeg")
        val remotePath = CloudStoreManager.THUMB_DIR + "/" + currentDate
        val url = CloudStoreManager.getStoreUrlBykey(key, remotePath)
        val currentTimeMillis = System.currentTimeMillis()
        //视频先截取一帧作为缩略图源
        val imagePath = if (sourceUploadFile.fileType == 1) {
            getVideoThumbnail(sourceUploadFile.filePath, key)
        } else {
            sourceUploadFile.filePath
        }
        // Takes the first file the compressor returns for the single loaded path.
        val file = ImageCompressor.with(applicationContext).load(imagePath).ignoreBy(20).get()[0]
        // ImageUtils.getSize returns width at index 0 and height at index 1, which is how they are
        // mapped below.
        val size = ImageUtils.getSize(file)
        "原图大小 ${sourceUploadFile.size}  缩略图地址:${file.absolutePath} size ${file.length()} time  ${System.currentTimeMillis() - currentTimeMillis} ms"
        return UploadTask.MediaFile(
            fileType = 2,
            key = key,
            remotePath = remotePath,
            url = url,
            height = size[1],
            width = size[0],
            filePath = file.absolutePath,
            size = file.length()
        )
    }

    /**
     * submit(...).get() blocks until Glide decodes a frame, so this must run off the main thread,
     * as it does inside prepareUploadCompletable. The JPEG is written to the external app cache,
     * named by the thumbnail key.
     */
    private fun getVideoThumbnail(path: String?, key: String): String {
        val savePath = PathUtils.getExternalAppCachePath() + "/" + key
        val bitmap = Glide.with(this).asBitmap().load(path).format(DecodeFormat.PREFER_RGB_565)
            .submit(maxImageSize, maxImageSize).get()
        ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.JPEG)
        return savePath
    }

    /**
     * Files already marked uploadComplete are skipped. Otherwise the cloud upload's progress
     * stream drives file.progress, and the returned Completable ends when that stream ends.
     */
    private fun uploadMediaFile(file: UploadTask.MediaFile?): Completable {

        // Label used only in the log lines below.
        var fileType = "未知"
        when (file?.fileType) {
            0 -> fileType = CloudStoreManager.IMAGE_DIR
            1 -> fileType = CloudStoreManager.VIDEO_DIR
            2 -> fileType = CloudStoreManager.THUMB_DIR
        }
        val single = if (file?.uploadComplete == true) {
            LogHelper.logVerbose(tag, " ${file.url} 上传过,跳过")
            Completable.complete()
        } else {
            // -1 means no upload id has been recorded yet. The callback stores the id the store
            // manager reports, which cancelTaskUploads later uses to abort.
            val uploadId = file?.uploadId ?: -1
            val uploadProgress = cloudStoreLazy.upload(
                uploadId,
                file?.key,
                file?.remotePath,
                File(file?.filePath)
            ) { id ->
                file?.uploadId = id
            }

            uploadProgress.doOnSubscribe {
                LogHelper.logVerbose(tag, "开始上传${file?.url} ${file?.filePath}  ")
            }
                .doOnNext {
                    "  ${file?.filePath}  进度 $it "
                    //更新进度
                    file?.progress = it
                    notifyListenersProgress()

                }.flatMapCompletable { progress ->
                    Completable.complete()
                }
                .doOnError {
                    // Left false so a retry uploads this file again.
                    file?.uploadComplete = false
                    LogHelper.logError(tag, fileType + " " + file?.filePath + " 失败  " + file?.url, it)
                }
                .doOnComplete {
                    // Set before saving, so a restored or retried task skips this upload.
                    file?.uploadComplete = true
                    saveQueue()
                    LogHelper.logVerbose(
                        tag,
                        "$fileType ${file?.filePath} 完成 ${file?.url}"
                    )
                }


        }
        return single
    }

    /**
     * On login, cached tasks are added and scheduling starts. On logout, the current task and the
     * queue are dropped, and uploadNext then finds an empty queue and reports idle.
     */
    private fun registerLoginListener() {
        eventDisposable = RxBus.getInstance().toFlowable(LoginEvent::class.java)
            .subscribe({
                if (it.isLogin) {
                    restoreTasks()
                    uploadNext()
                } else {
                    currentTask = null
                    uploadQueue.clear()
                    uploadNext()
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * A set, so adding the same listener twice does not duplicate callbacks.
     */
    private val listeners: MutableSet<UploadListener> = mutableSetOf()

    /**
     * One TaskBinder instance is returned to every bind.
     */
    private val binderLazy by lazy {
        TaskBinder()
    }

    /**
     * Synchronized so callers on different threads cannot start two chains. Unless a task is
     * publishing, it first switches to the first ready task in the queue: a failed current task
     * with a ready task behind it is replaced by that ready task. With no ready task, the current
     * task (or the queue head) is reported as failed and nothing starts until resumeUpload or
     * onTaskFinished.
     */
    @Synchronized
    private fun uploadNext() {
        "uploadNext Queue Size ${uploadQueue.size} currentTask=${currentTask?.taskStatus}"
        if (uploadQueue.isNotEmpty()) {
            // 状态: 0 发布中, 1 准备中, 2 失败
            if (currentTask == null || currentTask?.taskStatus != 0) {
                for (it in uploadQueue) {
                    LogHelper.logVerbose(
                        tag,
                        "content ${it.content}  status ${it.taskStatus} "
                    )
                    if (it.taskStatus == 1) {
                        LogHelper.logVerbose(
                            tag,
                            "找到准备中的任务 ${it.content}  status ${it.taskStatus} "
                        )
                        currentTask = it
                        break
                    }
                }
            }
            if ((currentTask != null && currentTask?.taskStatus == 2)
                || (currentTask == null && uploadQueue.size > 0)
            ) {
                if (currentTask == null) {
                    currentTask = uploadQueue.first()
                }
                notifyTaskFailed()
                return
            }

            // Reached while the current task has status 0, so a call during a running publish
            // returns without starting a second chain.
            if (currentTask != null && currentTask?.taskStatus != 1) {
                "没有准备中的任务 uploadQueue " +
                        "Size : ${uploadQueue.size}  state ${uploadQueue[0].taskStatus}"
                return
            }

            val uploadTask = currentTask
            if (uploadTask != null) {

                // Each file runs export, prepare, main upload, then thumbnail upload.
                // flatMapCompletable subscribes to every file's chain at once, so files are
                // processed concurrently. Cleanup and the create request follow only after all of
                // them complete.
                val completable = when {
                    uploadTask.files.isEmpty() ->
                        //没有资源文件 只上传text
                        Completable.complete()
                    else -> {
                        //导出,然后上传.


                        val exportAndUploadAll = Observable.fromIterable(uploadTask.files)
                            .flatMapCompletable { uploadFile ->
                                //单个文件导出和上传
                                Completable.defer {
                                    exportMediaFile(uploadFile)
                                }.andThen(
                                    Completable.defer {
                                        prepareUploadCompletable(uploadFile)
                                    }
                                )
                                    .andThen(
                                        Completable.defer { uploadMediaFile(uploadFile) }
                                    )
                                    .andThen(
                                        Completable.defer { uploadMediaFile(uploadFile.thumbMediaFile) }
                                    )
                            }

                        exportAndUploadAll
                    }
                }.andThen(
                    Completable.defer {
                        // Deferred so local files are removed only after every upload finished.
                        cleanupTaskCompletable(uploadTask)
                    }
                ).andThen(
                    createDynamicRequest(uploadTask)
                        .subscribeOn(Schedulers.io())
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseResponse<DynamicBean>> {
                        // Status 0 is saved before any work. If the process dies mid-publish,
                        // restoreTasks finds status 0 and marks the task failed.
                        override fun onSubscribe(d: Disposable) {
                            uploadDisposable = d
                            currentTask?.taskStatus = 0
                            //保存发布状态
                            saveQueue()
                            //开始任务
                            notifyListenersStart()
                            //通知任务进度
                            notifyListenersProgress()
                        }


                        override fun onError(e: Throwable) {
                            ToastUtils.show(applicationContext, e.message)
                            currentTask?.taskStatus = 2
                            AnalyticsTracker.trackEventWithValue(
                                "发布失败",
                                "失败原因",
                                e.localizedMessage ?: "网络错误"

                            )

                            notifyTaskFailed()
                            //上传失败,保存状态
                            saveQueue()
                            // The failed task stays queued; uploadNext may move on to another
                            // ready task.
                            uploadNext()
                        }

                        // Only a completed create request removes the task. Clearing currentTask
                        // lets uploadNext choose the next ready one.
                        override fun onComplete() {
                            //任务完成,移除队列中的数据
                            uploadQueue.remove(uploadTask)
                            currentTask = null
                            saveQueue()
                            uploadNext()
                        }

                        override fun onNext(response: BaseResponse<DynamicBean>) {
                            val map = HashMap<String, Any?>()
                            map["话题"] = response.data.subjectName ?: ""
                            map["内容ID"] = response.data.id
                            map["标签"] = response.data.getLables()
                            map["内容类型"] = response.data.getWorkTypeText()
                            AnalyticsTracker.trackEvent(
                                "发布成功", map
                            )
                            // After the create succeeds, the view model's task state is refreshed
                            // and the returned post is broadcast as a CreateDynamicEvent.
                            taskViewModel.refreshTaskState()
                            RxBus.getInstance().post(CreateDynamicEvent(response.data))
                        }
                    })
            }

        } else {
            notifyListenersIdle()
        }
    }

    /**
     * Builds the create request from the upload results, including each file's thumbnail url and
     * size. workType comes from whether there is text and from the first file's type only: image
     * only gives 2, video only 3, text with image 4, text with video 5, anything else 1. For
     * example, text "hi" with a first file of fileType 1 gives 5.
     */
    private fun buildCreateDynamicRequest(uploadTask: UploadTask): ReqCreateDynamic {
        val uploadFiles = uploadTask.files.map {
            val thumbMediaFile = it.thumbMediaFile
            ReqCreateDynamic.UploadFile(
                it.fileType,
                it.size,
                it.duration,
                it.url,
                it.height,
                it.width,
                thumbMediaFile?.url,
                thumbMediaFile?.height,
                thumbMediaFile?.width,
            )
        }

        val hasContent = uploadTask.content.isNotEmpty() && uploadTask.content.isNotEmpty()
        val hasMedia = uploadTask.files.isEmpty().not()

        // Stays -1 without media, which falls to workType 1.
        var fileType = -1
        if (hasMedia) {
            fileType = uploadFiles[0].type
        }
        val workType = if (!hasContent && hasMedia && fileType == 0) {
            //图片
            2
        } else if (!hasContent && (hasMedia && fileType == 1)) {
            //视频
            3
        } else if (hasContent && (hasMedia && fileType == 0)) {
            //图文
            4
        } else if (hasContent && (hasMedia && fileType == 1)) {
            //视频
            5
        } else {
            1
        }

        LogHelper.logDebug(tag, "hasTextContent $hasContent hasMedia $hasMedia  fileType${fileType} " +
                " workType= $workType")

        // The device's default zone id, e.g. "Europe/Paris", is sent as the timezone.
        val zone = TimeZone.getDefault()
        val timezone = zone.id
        return ReqCreateDynamic(
            uploadTask.content,
            uploadTask.contentLang,
            uploadTask.location,
            workType,
            uploadTask.labelIds,
            uploadFiles,
            timezone,
            uploadTask.customerLabelNames,
            uploadTask.subjectId
        )
    }

    /**
     * Language detection runs only for non-blank content; otherwise an empty DetectLanguageBean
     * leads to the fallback. Either way contentLang is overwritten before createDynamic is called.
     */
    private fun createDynamicRequest(uploadTask: UploadTask): Observable<BaseResponse<DynamicBean>> {

        val observable =
            Observable.fromCallable {
                buildCreateDynamicRequest(uploadTask)
            }.flatMap { requestBody ->
                val detectObservable = if (!requestBody.content.isNullOrBlank()) {
                    LanguageDetector.detect(
                        applicationContext,
                        requestBody.content
                    )
                } else {
                    Observable.just(DetectLanguageBean())
                }
                detectObservable
                    .flatMap {
                        // Uses the first language of the first detection list, unless it is "und";
                        // a missing or empty result also sets contentLang to an empty string.
                        if (it.data != null && it.data.detections.isNotEmpty() && (it.data.detections[0]?.isNotEmpty() == true)
                            && it.data.detections[0][0]?.language != "und"
                        ) {
                            requestBody.contentLang = it.data.detections[0][0]?.language
                        } else {
                            LogHelper.logDebug("", "语言检测失败!,没有有效的语言代码")
                            requestBody.contentLang = ""
                        }

                        remoteDataSource.createDynamic(requestBody)
                    }
            }
        return observable
    }

    companion object {

        /**
         * The task travels as a Parcelable extra under "KEY_UPLOAD_TASK", the key onStartCommand
         * reads back.
         */
        fun start(context: Context, uploadTask: UploadTask) {
            val intent = Intent(context, UploadService::class.java)
            intent.putExtra("KEY_UPLOAD_TASK", uploadTask as Parcelable)
            context.startService(intent)
        }
    }


    /**
     * Login-event subscription, disposed in onDestroy.
     */
    private var eventDisposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        // Registered before restoring, so login changes after creation are handled too.
        registerLoginListener()
        restoreTasks()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventDisposable?.dispose()
        // Persists pending tasks so they can be restored on the next creation.
        saveQueue()
    }

    /**
     * Login is judged only by a non-blank stored user_id; this gates both restoring and saving.
     */
    private fun isUserLoggedIn(): Boolean {
        val userId = UserPrefs.getString("user_id")
        return !userId.isNullOrBlank()
    }

    private fun getBinder(): IBinder {
        return binderLazy
    }

    override fun onBind(intent: Intent): IBinder? {
        return getBinder()
    }

    override fun onUnbind(intent: Intent): Boolean {
        // Saves when a client unbinds, in addition to the per-step saves.
        saveQueue()
        return super.onUnbind(intent)
    }

    override fun unbindService(conn: ServiceConnection) {
        super.unbindService(conn)
    }

    /**
     * A delivered task is queued as ready (status 1). A null intent or a missing extra still
     * triggers uploadNext, which continues any queued work.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val uploadTask1 = intent.getParcelableExtra<UploadTask>("KEY_UPLOAD_TASK")
            if (uploadTask1 != null) {
                uploadTask1.taskStatus = 1
                uploadQueue.add(uploadTask1)
            }
        }
        uploadNext()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun notifyListenersStart() {
        val uploadTask1 = currentTask
        uploadTask1?.let {
            listeners.forEach { it.onStart(uploadTask1) }
        }
    }

    /**
     * Each file contributes up to 1: export 0.3, main upload 0.6, thumbnail 0.1. Upload progress
     * counts only after export completes. For example, file A fully done scores 1.0; file B at
     * export 0.5 with no thumbnail yet scores 0.15. The average is (1.0 + 0.15) / 2 = 0.575.
     */
    private fun getProgress(): Float {
        var currentProgress = 0F

        (currentTask?.files?.size ?: 0).let { size ->
            currentTask?.files?.forEach { file ->
                currentProgress += (if (file.exportComplete) 1F else file.progress) * 0.3F
                currentProgress += (if (file.uploadComplete) 1F else
                    if (file.exportComplete && !file.uploadComplete)
                        file.progress else 0F) * 0.6F

                currentProgress += (if (file.thumbMediaFile != null) {
                    (if (file.thumbMediaFile?.uploadComplete == true) 1F else file.thumbMediaFile?.progress
                        ?: 0F)
                } else 0F) * 0.1F
            }
            // Averages over the file count. A task with no files is not divided and keeps the
            // sum of 0.
            if (size > 0) currentProgress /= size
        }
        return currentProgress
    }

    /**
     * Nothing is sent while there is no current task; otherwise the progress is computed once and
     * given to every listener.
     */
    private fun notifyListenersProgress() {
        val uploadTask1 = currentTask
        uploadTask1?.let {
            val p = getProgress()
            listeners.forEach {
                it.onProgress(p)
            }
        }
    }

    /**
     * Listeners get onFailed only when there is a current task.
     */
    private fun notifyTaskFailed() {
        currentTask?.let {
            listeners.forEach {
                it.onFailed(currentTask!!)
            }
        }
    }

    private fun notifyListenersIdle() {
        listeners.forEach {
            it.onIdle()
        }
    }

    /**
     * Cached tasks are appended to the queue, and the head becomes currentTask, so uploadNext
     * reports it as failed unless a ready task is found.
     */
    private fun restoreTasks() {
        if (isUserLoggedIn()) {
            @Suppress("UNCHECKED_CAST")
            val uploadTasks = CacheStore.get("dynamic_upload_task") as ArrayList<UploadTask>?
            uploadTasks?.let {
                it.forEach { task ->
                    //非准备中的任务状态改为失败
                    if (task.taskStatus != 1) {
                        task.taskStatus = 2
                    }
                }
                uploadQueue.addAll(uploadTasks)
                if (uploadQueue.size > 0) {
                    currentTask = uploadQueue.first()
                }
            }

            LogHelper.logDebug(tag, "未完成的任务: ${uploadQueue.size}")
        }
    }

    private fun saveQueue() {
        if (isUserLoggedIn()) {
            // Stores the live list under the same key restoreTasks reads; nothing is written while
            // no user is logged in.
            CacheStore.put("dynamic_upload_task", uploadQueue)
            "保存动态 ${uploadQueue.size}"
        }
    }


    inner class TaskBinder : Binder() {

        /**
         * Marking the task ready lets uploadNext start it. uploadNext picks the first ready task
         * in the queue, which is this one unless an earlier task is also ready.
         */
        fun resumeUpload() {
            currentTask?.let {
                it.taskStatus = 1
                uploadNext()
            }
        }

        /**
         * Acts only when the given task equals the current one. It aborts started uploads, drops
         * the task and saves. uploadNext then runs in every case to continue with the rest of the
         * queue.
         */
        fun onTaskFinished(uploadTask: UploadTask) {
            if (currentTask != null &&
                uploadTask == currentTask
            ) {
                currentTask?.let { task ->
                    if (task.files.isNotEmpty()) {
                        cancelTaskUploads(task)
                    }
                    uploadQueue.remove(task)
                    currentTask = null
                    saveQueue()
                }
            }
            uploadNext()
        }

        /**
         * A newly added listener is brought up to date: onFailed for a failed current task,
         * otherwise onStart plus the current progress. A listener already in the set gets no
         * replay.
         */
        fun addListener(listenre: UploadListener) {
            if (!listeners.contains(listenre)) {
                val uploadTask1 = currentTask
                if (uploadTask1 !== null) {
                    if (uploadTask1.taskStatus == 2) {
                        listenre.onFailed(currentTask!!)
                    } else {
                        listenre.onStart(uploadTask1)
                        listenre.onProgress(getProgress())
                    }
                }
            }


            listeners.add(listenre)
        }

        fun removeListener(listenre: UploadListener) {
            listeners.remove(listenre)
        }
    }

    /**
     * Runs after all uploads and before the create request. For images, it optionally saves to the
     * album and deletes the exported file; every local thumbnail file is deleted. A retry after a
     * failed create request skips export, prepare and upload through their flags, so these files
     * are not needed again.
     */
    private fun cleanupTaskCompletable(
        task: UploadTask,
    ): Completable {
        return Completable.create { emitter ->
            task.files?.forEach { file ->
                if (file.fileType == 0) {
                    if (task.saveAlbum) {
                        ImageUtils.save2Album(ImageUtils.getBitmap(file.filePath), Bitmap.CompressFormat.JPEG)
                    }
                    if (!file.filePath.isNullOrBlank()) {
                        File(file.filePath).delete()
                    }
                }
                file.thumbMediaFile?.let { thumb ->
                    if (!thumb.filePath.isNullOrBlank()) {
                        File(thumb.filePath).delete()
                    }
                }
            }
            emitter.onComplete()
        }
    }

    /**
     * Disposes the running chain, then aborts every main and thumbnail upload that recorded an id
     * other than -1.
     */
    private fun cancelTaskUploads(task: UploadTask) {
        uploadDisposable?.dispose()
        task.files.forEach { file ->
            if (file.uploadId != -1) {
                cloudStoreLazy.abortUpload(
                    file.uploadId, file.remotePath,
                    file.key
                )
            }
            file.thumbMediaFile?.let { thumb ->
                if (thumb.uploadId != -1) {
                    cloudStoreLazy.abortUpload(
                        thumb.uploadId,
                        thumb.remotePath, thumb.key
                    )
                }
            }
        }
    }
}
