/*
 * Shows a two-button alert, and the button pressed decides which DownloadManagerActivity entry
 * point receives the same media list and device model.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.altavan.sportdv.R
import com.altavan.sportdv.db.entity.MediaBean
import com.altavan.sportdv.ui.media.DownloadManagerActivity

/**
 * Asks how super-steady videos are downloaded: stabilised (the super-steady converter runs after
 * each download) or as they are.
 */
object SuperSteadyDialogs {
    /**
     * Lets Java callers write SuperSteadyDialogs.show(...) without going through INSTANCE.
     */
    @JvmStatic
    fun show(context: Context, fragmentManager: FragmentManager, deviceModel: String?, medias: List<MediaBean>) {
        // Dismissing the dialog without pressing either button starts no download at all.
        AlertDialog.Builder(context)
            .setTitle(R.string.tips_title)
            .setMessage(R.string.super_steady_download_tips)
            .setPositiveButton(R.string.super_steady_download) { _, _ ->
                DownloadManagerActivity.startWithSuperSteady(context, medias, deviceModel)
            }
            .setNegativeButton(R.string.action_download) { _, _ ->
                DownloadManagerActivity.start(context, medias, deviceModel)
            }
            .show()
    }
}
