/*
 * Builds a JSON object through chained put calls and turns it into an OkHttp request body with the
 * application/json media type for ApiService calls.
 */
package com.braledor.traffic.haikou.data.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBody {
    private JSONObject mJson;

    public JsonBody() {
        mJson = new JSONObject();
    }

    public JSONObject getJson() {
        return mJson;
    }

    public JsonBody put(String name, String value) {
        try {
            // A put with an existing name overwrites the old value; a JSONException is printed and
            // the chain goes on without that key.
            mJson.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.parse("application/json"), mJson.toString());
    }
}
