package unnamed;

/**
 * A downloaded special effect as the list compares it with the server's: where it was unpacked and
 * the server's update time of the copy.
 */
public class EffectSpan {
    private String localPath;
    private long updateTime;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
