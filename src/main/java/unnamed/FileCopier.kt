package unnamed

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Copies the files of an assets folder to a folder on the phone.
 */
object FileCopier {
    @JvmStatic
    @Throws(IOException::class)
    fun copy(context: Context, assetDir: String, targetDir: String) {
        val names = context.assets.list(assetDir) ?: throw IOException("no assets in $assetDir")
        val target = File(targetDir)
        target.mkdirs()
        for (name in names) {
            context.assets.open("$assetDir/$name").use { input ->
                File(target, name).outputStream().use { input.copyTo(it) }
            }
        }
    }
}
