/*
 * Holds a named music list, built either from a name alone or from a JSON object whose "musiclist"
 * array becomes MusicItem entries.
 */
package unnamed;

import com.alvaza.base.http.MD5;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;

public class MusicList implements Serializable {
	private static final long serialVersionUID = 1L;

	public MusicList(String name) {
		this.name = name;
	}

	public MusicList(SafeJson jsonObject) throws JSONException {
		this.name = jsonObject.getString("name");
		SafeJsonArray jsonArray = jsonObject.getJSONArray("musiclist");
		// musicItems stays null when the array is missing or empty.
		if (jsonArray != null) {
			int len = jsonArray.length();
			if (len > 0) {
				musicItems = new ArrayList<>();
				for (int i = 0; i < len; i++) {
					SafeJson jsonObj = jsonArray.getJSONObject(i);
					MusicItem item = new MusicItem();
					item.setUrl(jsonObj.optString("url"));
					item.setName(jsonObj.optString("name"));
					// "times" is scaled by 1000, e.g. 45 becomes 45000.
					item.setDuration(jsonObj.optInt("times") * 1000);
					// Local path is the music directory, "/", the MD5 of the URL and ".mp3", so
					// equal URLs share one file.
					item.setLocalPath(new StringBuffer(100)
							.append(FileNameUtils.getMusicDirectory())
							.append("/")
							.append(MD5.getMD5(item.getUrl()))
							.append(".mp3")
							.toString());
					item.prepare();
					musicItems.add(item);
				}
			}
		}
	}

	public String name;
	public ArrayList<MusicItem> musicItems;

	public String getName() {
		return name;
	}

	public ArrayList<MusicItem> getMusicItems() {
		return musicItems;
	}
}
