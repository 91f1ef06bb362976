/*
 * Sends a saved medium to another app through a chooser. The file is exposed by a FileProvider
 * content URI rather than by its path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.altavan.sportdv.db.entity.MediaBean;

import java.io.File;

/**
 * Shares a medium saved on the phone with another app.
 */
public class ShareHelper {

    public static void share(Context context, MediaBean media) {
        File file = new File(media.getFilePath());
        // The authority must match a provider declared under the package name plus
        // ".fileprovider", or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(media.isVideo() ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
