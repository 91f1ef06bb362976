/*
 * A JSONObject whose nested getters wrap what they return. of copies a plain JSONObject by
 * serializing it and parsing the text back. Nested containers therefore come back as SafeJson or
 * SafeJsonArray at each level as they are read, and null passes through.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose nested arrays and objects come back as SafeJsonArray and SafeJson.
 */
public class SafeJson extends JSONObject {

    public SafeJson() {
        super();
    }

    public SafeJson(String json) throws JSONException {
        super(json);
    }

    @Override
    public SafeJsonArray getJSONArray(String name) throws JSONException {
        return SafeJsonArray.of(super.getJSONArray(name));
    }

    @Override
    public SafeJsonArray optJSONArray(String name) {
        return SafeJsonArray.of(super.optJSONArray(name));
    }

    @Override
    public SafeJson getJSONObject(String name) throws JSONException {
        return of(super.getJSONObject(name));
    }

    @Override
    public SafeJson optJSONObject(String name) {
        return of(super.optJSONObject(name));
    }

    static SafeJson of(JSONObject object) {
        // A null result, such as a missing key under optJSONObject, stays null, and an existing
        // SafeJson is returned as is without copying.
        if (object == null || object instanceof SafeJson) {
            return (SafeJson) object;
        }
        try {
            return new SafeJson(object.toString());
        } catch (JSONException e) {
            // Text that fails to parse back gives null, so getJSONObject can return null here
            // rather than throw.
            return null;
        }
    }
}
