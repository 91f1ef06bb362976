/*
 * The array form of SafeJson. Index getters wrap nested arrays through of and nested objects
 * through SafeJson.of, copying plain ones by way of their JSON text. optJSONArray(int) is not
 * overridden and returns the plain array.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array whose nested arrays and objects come back as SafeJsonArray and SafeJson.
 */
public class SafeJsonArray extends JSONArray {

    public SafeJsonArray() {
        super();
    }

    public SafeJsonArray(String json) throws JSONException {
        super(json);
    }

    @Override
    public SafeJsonArray getJSONArray(int index) throws JSONException {
        return of(super.getJSONArray(index));
    }

    @Override
    public SafeJson getJSONObject(int index) throws JSONException {
        return SafeJson.of(super.getJSONObject(index));
    }

    @Override
    public SafeJson optJSONObject(int index) {
        return SafeJson.of(super.optJSONObject(index));
    }

    static SafeJsonArray of(JSONArray array) {
        // Null and already wrapped arrays pass through unchanged; any other array is parsed again
        // from its toString text.
        if (array == null || array instanceof SafeJsonArray) {
            return (SafeJsonArray) array;
        }
        try {
            return new SafeJsonArray(array.toString());
        } catch (JSONException e) {
            // A copy that fails to parse gives null instead of the exception.
            return null;
        }
    }
}
