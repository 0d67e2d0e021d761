// Stand-in for the Facebook SDK's SharePhoto (Facebook sharing is not rebuilt here).
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {

    private final Uri imageUrl;

    private SharePhoto(Builder builder) {
        imageUrl = builder.imageUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
