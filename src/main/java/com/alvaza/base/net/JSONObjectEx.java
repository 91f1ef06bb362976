package com.alvaza.base.net;

import org.json.JSONException;

import unnamed.SafeJson;

/**
 * The engine's JSON object, read from a resource package's config.
 */
public class JSONObjectEx extends SafeJson {
    public JSONObjectEx(String json) throws JSONException {
        super(json);
    }
}
