package unnamed;

import org.json.JSONObject;

/**
 * A JSON object built field by field.
 */
public class SafeJson extends JSONObject {
}
