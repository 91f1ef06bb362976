package unnamed

import android.os.Parcel
import com.altavan.community.bean.DynamicDraft
import com.blankj.utilcode.util.Utils
import java.io.File
import java.util.UUID

/**
 * The unfinished dynamics the create screen saves: one file each in the app's files, under the
 * signed-in user's folder.
 */
object DynamicDraftManager {

    private fun folder(): File = File(Utils.getApp().filesDir, "dynamic_drafts/" + UserSession.getUserInfo()).apply { mkdirs() }

    /** Saves the draft, replacing the one of the same id; a new draft gets an id. */
    @JvmStatic
    fun save(draft: DynamicDraft) {
        if (draft.id == null) draft.id = UUID.randomUUID().toString()
        val parcel = Parcel.obtain()
        try {
            draft.writeToParcel(parcel, 0)
            File(folder(), draft.id + ".draft").writeBytes(parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    @JvmStatic
    fun getDrafts(): List<DynamicDraft> = folder().listFiles { f -> f.name.endsWith(".draft") }.orEmpty().mapNotNull { file ->
        val parcel = Parcel.obtain()
        try {
            val bytes = file.readBytes()
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            DynamicDraft.createFromParcel(parcel)
        } catch (e: RuntimeException) {
            LogHelper.logError("草稿读取失败 ${file.name}", e)
            null
        } finally {
            parcel.recycle()
        }
    }

    @JvmStatic
    fun deleteDraft(id: String?) {
        id ?: return
        File(folder(), "$id.draft").delete()
    }
}
