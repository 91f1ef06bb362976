package unnamed

import com.altavan.community.bean.UploadTask

/**
 * What UploadService tells its bound screens about the upload queue: a task started, the current
 * task's progress (0..1), a task failed, and the queue is empty.
 */
interface UploadListener {
    fun onStart(task: UploadTask?)

    fun onProgress(progress: Float)

    fun onFailed(task: UploadTask)

    fun onIdle()
}
