/*
 * Splits the description at its first '?': the text before it names the codec, and the text after
 * it is read as '&'-separated KEY=number pairs that fill the numeric fields.
 */
package unnamed;

/**
 * Reads a StreamInfo from the camera's stream description; absent numbers stay 0 (the frame rate
 * 30).
 */
public final class StreamInfoParser {

    private StreamInfoParser() {
    }

    public static StreamInfo parse(String url) {
        StreamInfo info = new StreamInfo();
        // Without a '?', as in "H264", the whole string becomes the codec and every number keeps
        // its default.
        int query = url.indexOf('?');
        info.codec = query < 0 ? url : url.substring(0, query);
        // Set before the pairs are read, so an FPS pair overrides it.
        info.frameRate = 30;
        if (query >= 0) {
            for (String pair : url.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                // A piece without '=', such as the empty one between doubled '&', is skipped.
                if (eq < 0) {
                    continue;
                }
                // The value is parsed before its key is checked, so a non-numeric value under any
                // key, even an unknown one, throws NumberFormatException; "W=1280" gives width
                // 1280.
                int value = Integer.parseInt(pair.substring(eq + 1));
                switch (pair.substring(0, eq)) {
                    case "W":
                        info.width = value;
                        break;
                    case "H":
                        info.height = value;
                        break;
                    case "BR":
                        info.bitrate = value;
                        break;
                    case "FPS":
                        info.frameRate = value;
                        break;
                    default:
                        break;
                }
            }
        }
        return info;
    }
}
