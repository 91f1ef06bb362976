package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import com.altavan.picture.PicturePreviewActivity
import com.altavan.picture.entity.LocalMedia
import java.io.File

/** Opens the picker's previews: pictures in its preview screen, a video in the phone's player. */
object VideoPreviewLauncher {
    /** The preview screen with the bundle's media; its result comes back under requestCode. */
    @JvmStatic
    fun startPicturePreview(context: Context, bundle: Bundle, requestCode: Int) {
        (context as Activity).startActivityForResult(
            Intent(context, PicturePreviewActivity::class.java).putExtras(bundle), requestCode
        )
    }

    /** The video under "mediaKey". */
    @JvmStatic
    fun startVideoPreview(context: Context, bundle: Bundle, requestCode: Int) {
        val media = bundle.getParcelable<LocalMedia>("mediaKey") ?: return
        launch(context, Bundle().apply { putString("videoPath", media.path) }, requestCode)
    }

    /** The video at "videoPath" (a content uri or a file). */
    @JvmStatic
    fun launch(context: Context, bundle: Bundle, requestCode: Int) {
        val path = bundle.getString("videoPath") ?: return
        val uri = if (EditConstants.isContent(path)) Uri.parse(path)
        else FileProvider.getUriForFile(context, context.packageName, File(path))
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(context.packageManager) != null) {
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }
}
