/*
 * Glide data fetcher that supplies an app asset as an InputStream. loadResource opens the path
 * through AssetManager, getDataClass tells Glide the data type, and close releases the stream that
 * loadResource returned.
 */
package unnamed;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends AssetPathFetcher<InputStream> {
   public AssetStreamFetcher(AssetManager mAssetManager, String mAssetPath) {
       super(mAssetManager,mAssetPath);
   }

   @Override
   @NonNull
   public Class<InputStream> getDataClass() {
      return InputStream.class;
   }

   @Override
   public void close(InputStream opened) throws IOException {
      opened.close();
   }

   @Override
   public InputStream loadResource(AssetManager assets, String path) throws IOException {
      return assets.open(path);
   }
}
