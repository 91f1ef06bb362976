package unnamed;

import com.dalrivio.publik.R;

import java.util.ArrayList;

/**
 * The scene background pictures: "none" first, the album second, then the pictures that come
 * with the app (in assets).
 */
public class BackgroundSource {
    private static final String[] PICTURES = {"bg_1.png", "bg_2.png"};

    public ArrayList<MattingBgItem> getBackgroundList() {
        ArrayList<MattingBgItem> list = new ArrayList<>();
        MattingBgItem none = new MattingBgItem();
        none.setIconId(R.drawable.vepub_bg_none);
        list.add(none);
        MattingBgItem album = new MattingBgItem();
        album.setIconId(R.drawable.vepub_bg_album);
        list.add(album);
        for (String picture : PICTURES) {
            list.add(new MattingBgItem("file:///android_asset/vepub_background/" + picture, "asset:///vepub_background/" + picture));
        }
        return list;
    }
}
