// Stand-in for the Facebook SDK's GraphResponse (the SDK can't be had here): the JSON text the
// Graph answered, or an error.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final String json;
    private final Error error;

    public static class Error {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    GraphResponse(String json, Error error) {
        this.json = json;
        this.error = error;
    }

    static GraphResponse error(String message) {
        return new GraphResponse(null, new Error(message));
    }

    /**
     * This stub's own Error type is returned, where the real SDK returns a FacebookRequestError.
     */
    public Error getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONArray getJSONArray() {
        try {
            return json == null ? null : new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error.message : json) + "}";
    }
}
