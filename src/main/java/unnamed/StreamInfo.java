package unnamed;

/**
 * A preview stream as the camera describes it ("H264?W=1280&H=720&BR=4000000&FPS=30&").
 */
public class StreamInfo {
    public String codec;
    public int width;
    public int height;
    public int bitrate;
    public int frameRate;
}
