// Stand-in for the Facebook SDK's ShareOpenGraphObject (the SDK can't be had here): its
// properties, carried to the share screen as a Serializable extra.
package com.facebook.share.model;

import java.io.Serializable;
import java.util.HashMap;

public class ShareOpenGraphObject implements Serializable {
    public final HashMap<String, String> properties;

    ShareOpenGraphObject(HashMap<String, String> properties) {
        this.properties = properties;
    }

    public static class Builder {
        private final HashMap<String, String> properties = new HashMap<>();

        public Builder putString(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(new HashMap<>(properties));
        }
    }
}
