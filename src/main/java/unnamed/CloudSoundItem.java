package unnamed;

import com.alvaza.base.http.MD5;

import java.io.File;

/**
 * An online sound as a row of the sound list: where its file is kept once downloaded (the music
 * folder, named by its URL's MD5, so one URL is one file).
 */
public class CloudSoundItem {
    public final SoundInfo info;
    public final String localPath;

    public CloudSoundItem(SoundInfo info) {
        this.info = info;
        this.localPath = FileNameUtils.getMusicDirectory() + "/" + MD5.getMD5(info.url) + ".mp3";
    }

    public boolean isDownloaded() {
        return new File(localPath).isFile();
    }
}
