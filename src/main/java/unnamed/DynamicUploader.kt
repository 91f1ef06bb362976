package unnamed

import com.altavan.community.bean.Label
import com.altavan.community.bean.LocalMediaEx
import com.altavan.community.bean.SystemLabel
import com.altavan.community.bean.UploadTask
import com.altavan.community.bean.UserLabel
import com.altavan.community.bean.rep.RepTalk
import io.reactivex.Observable

/**
 * Turns what the create screen holds into the upload service's task: each picture (exported from
 * its edit) or edited video is a file of the task, the chosen system labels go by id and the user's
 * own by name, the topic by id. A published draft is removed.
 */
object DynamicUploader {
    @JvmStatic
    fun createUploadTasks(
        media: List<LocalMediaEx>,
        content: String,
        draftId: String?,
        saveToAlbum: Boolean,
        talk: RepTalk?,
        labels: List<Label>?
    ): Observable<UploadTask> = Observable.fromCallable {
        val files = media.mapNotNull { item ->
            val video = item.editInfo
            val picture = item.localMedia
            when {
                video != null -> UploadTask.MediaFile(cover = video.cover, videoEditorDraftId = video.id, fileType = 1)
                picture != null -> UploadTask.MediaFile(cover = picture.path, imageEditor = picture, fileType = 0, filePath = picture.path)
                else -> null
            }
        }
        val task = UploadTask(
            content = content,
            saveAlbum = saveToAlbum,
            files = files,
            labelIds = labels?.filterIsInstance<SystemLabel>()?.joinToString(",") { it.id.toString() }?.ifEmpty { null },
            subjectId = talk?.id,
            customerLabelNames = labels?.filterIsInstance<UserLabel>()?.map { it.text }?.ifEmpty { null }
        )
        DynamicDraftManager.deleteDraft(draftId)
        task
    }
}
