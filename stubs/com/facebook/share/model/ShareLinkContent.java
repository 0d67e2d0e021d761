// Stand-in for the Facebook SDK's ShareLinkContent (Facebook sharing is not rebuilt here).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the link and hashtag; the SDK's link content also carries a quote, people, place and
 * ref.
 */
public class ShareLinkContent extends ShareContent {

    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        super(builder.hashtag);
        contentUrl = builder.contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private ShareHashtag hashtag;
        private Uri contentUrl;

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
