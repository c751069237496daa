// Stand-in for the Facebook SDK's ShareOpenGraphAction (the SDK can't be had here).
package com.facebook.share.model;

import java.io.Serializable;
import java.util.HashMap;

public class ShareOpenGraphAction implements Serializable {
    /**
     * Fields are public here; the real class gives the type and objects through getters such as
     * getActionType.
     */
    public final String actionType;
    public final HashMap<String, ShareOpenGraphObject> objects;

    ShareOpenGraphAction(String actionType, HashMap<String, ShareOpenGraphObject> objects) {
        this.actionType = actionType;
        this.objects = objects;
    }

    public static class Builder {
        private String actionType;
        private final HashMap<String, ShareOpenGraphObject> objects = new HashMap<>();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder putObject(String key, ShareOpenGraphObject object) {
            objects.put(key, object);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(actionType, new HashMap<>(objects));
        }
    }
}
