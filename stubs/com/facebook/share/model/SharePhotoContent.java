// Stand-in for the Facebook SDK's SharePhotoContent (Facebook sharing is not rebuilt here).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the builder's photos and hashtag; addPhoto keeps a null photo, which the SDK's builder
 * skips.
 */
public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder.hashtag);
        photos = builder.photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private ShareHashtag hashtag;
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
