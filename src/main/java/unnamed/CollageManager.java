package unnamed;

import com.dalrivio.publik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit's collages (pictures in picture), kept in the list it is given (the session's).
 */
public class CollageManager {
    private final List<CollageInfo> list;

    public CollageManager(List<CollageInfo> list) {
        this.list = list;
    }

    public List<CollageInfo> getList() {
        return list;
    }

    public ArrayList<CollageInfo> getCollages() {
        return new ArrayList<>(list);
    }

    public CollageInfo getCollage(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** The collage with that id, null when none has it. */
    public CollageInfo getCollageAt(int id) {
        int index = indexOfCollage(id);
        return index < 0 ? null : list.get(index);
    }

    public int indexOfCollage(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public void addCollage(CollageInfo info) {
        if (!list.contains(info)) {
            list.add(info);
        }
    }

    /** Puts the collage in the place of the one with its id. */
    public void updateCollage(CollageInfo info) {
        int index = indexOfCollage(info.getId());
        if (index >= 0) {
            list.set(index, info);
        }
    }

    public void removeCollage(CollageInfo info) {
        int index = indexOfCollage(info.getId());
        if (index >= 0) {
            list.remove(index);
        }
    }

    /** Whether the collages are still those of the copies (same ids, same times). */
    public boolean containsCopy(List<CollageInfo> copies) {
        if (copies.size() != list.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            CollageInfo info = list.get(i);
            CollageInfo copy = copies.get(i);
            if (info.getId() != copy.getId() || info.getMediaObject().getTimelineFrom() != copy.getMediaObject().getTimelineFrom()
                    || info.getMediaObject().getTimelineTo() != copy.getMediaObject().getTimelineTo()) {
                return false;
            }
        }
        return true;
    }

    public void release() {
    }
}
