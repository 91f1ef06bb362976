package unnamed

import android.content.Context
import java.io.File

/**
 * One picture-edit session: the pictures it renders go to a folder of its own, emptied when the
 * session ends.
 */
class EditSessionManager private constructor() {
    private var dir: File? = null

    fun init(context: Context) {
        dir = File(context.cacheDir, "edit_session").apply { mkdirs() }
    }

    fun release() {
        dir?.listFiles()?.forEach { it.delete() }
        dir = null
    }

    companion object {
        private val session = EditSessionManager()

        @JvmStatic
        fun getInstance(): EditSessionManager = session
    }
}
