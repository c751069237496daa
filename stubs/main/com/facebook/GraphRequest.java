// Stand-in for the Facebook SDK's GraphRequest (the SDK can't be had here). There is no network:
// the "Graph" is the answers/errors maps (graph path -> JSON text / error message) that a test or
// run fills. The response is delivered on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public static final Map<String, String> answers = new HashMap<>();
    public static final Map<String, String> errors = new HashMap<>();

    private final AccessToken token;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method,
            Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null) callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        if (token == null) return GraphResponse.error("no access token");
        if (token.isExpired()) return GraphResponse.error("access token expired");
        if (errors.containsKey(graphPath)) return GraphResponse.error(errors.get(graphPath));
        String json = answers.get(graphPath);
        if (json == null) return GraphResponse.error("no answer for " + graphPath);
        return new GraphResponse(json, null);
    }
}
