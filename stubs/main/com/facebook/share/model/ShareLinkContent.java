// Stand-in for the Facebook SDK's ShareLinkContent (the SDK can't be had here).
package com.facebook.share.model;

import android.net.Uri;

import java.io.Serializable;

public class ShareLinkContent implements Serializable {
    public final String contentUrl;

    ShareLinkContent(Uri contentUrl) {
        // A null Uri becomes the text "null" here, where the real class keeps the Uri itself.
        this.contentUrl = String.valueOf(contentUrl);
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
