package unnamed;

/**
 * Where the camera is reached: the fixed address the code names, unless the setting
 * sportdv.camera.host (a Java system property) names another host. Ports stay the code's.
 */
public final class CameraHost {

    public static final String PROPERTY = "sportdv.camera.host";

    private CameraHost() {
    }

    /** The host to use in place of the code's fixed address. */
    public static String get(String address) {
        String host = System.getProperty(PROPERTY);
        return host == null || host.isEmpty() ? address : host;
    }

    /** The URL with its host read through the setting; scheme, port and path stay. */
    public static String url(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = start;
        while (end < url.length() && url.charAt(end) != ':' && url.charAt(end) != '/') {
            end++;
        }
        return url.substring(0, start) + get(url.substring(start, end)) + url.substring(end);
    }
}
