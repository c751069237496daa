// Stand-in for the Facebook SDK's ShareOpenGraphContent (the SDK can't be had here).
package com.facebook.share.model;

import java.io.Serializable;

public class ShareOpenGraphContent implements Serializable {
    /**
     * The fields are public here, where the real class offers getAction and
     * getPreviewPropertyName.
     */
    public final ShareOpenGraphAction action;
    public final String previewPropertyName;

    ShareOpenGraphContent(ShareOpenGraphAction action, String previewPropertyName) {
        this.action = action;
        this.previewPropertyName = previewPropertyName;
    }

    public static class Builder {
        private ShareOpenGraphAction action;
        private String previewPropertyName;

        public Builder setAction(ShareOpenGraphAction action) {
            this.action = action;
            return this;
        }

        public Builder setPreviewPropertyName(String previewPropertyName) {
            this.previewPropertyName = previewPropertyName;
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(action, previewPropertyName);
        }
    }
}
