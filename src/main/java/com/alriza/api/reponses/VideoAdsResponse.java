/*
 * Carries a video-ad reply as a Meta object plus an inner Response that holds a bit-flag field and
 * ad-status values, each read and written through plain getters and setters.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Meta;

public class VideoAdsResponse {
    Meta meta;
    Response response;

    public VideoAdsResponse(Meta meta, Response response) {
        this.meta = meta;
        this.response = response;
    }

    public Meta getMeta() {
        return meta;
    }

    public Response getResponse() {
        return response;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing VideoAdsResponse, e.g. outer.new
     * Response().
     */
    public class Response {

        /**
         * Flags are distinct powers of two that can be combined with OR; FLAG_EXPLORE |
         * FLAG_EXPLORE_PRE_ROLL gives 3, and a flag is set when flag & FLAG is nonzero.
         */
        public static final int FLAG_EXPLORE = 1;
        public static final int FLAG_EXPLORE_PRE_ROLL = 2;
        public static final int FLAG_EXPLORE_POST_ROLL = 4;
        public static final int FLAG_NOTIFICATION = 8;
        public static final int FLAG_NOTIFICATION_PRE_ROLL = 16;
        public static final int FLAG_NOTIFICATION_POST_ROLL = 32;


        /**
         * Starts at 0, meaning no flag set; setFlag stores any int unchecked.
         */
        private int flag;

        /**
         * Kept as text; nothing here parses it.
         */
        private String ad_count;

        private boolean ad_count_exhausted;

        private boolean can_show_ads;

        private boolean user_ads_disabled;

        public String getAd_count() {
            return ad_count;
        }

        public boolean getAd_count_exhausted() {
            return ad_count_exhausted;
        }

        public boolean getCan_show_ads() {
            return can_show_ads;
        }

        public int getFlag() {
            return flag;
        }

        public boolean getUser_ads_disabled() {
            return user_ads_disabled;
        }

        public void setAd_count(String ad_count) {
            this.ad_count = ad_count;
        }

        /**
         * The Boolean argument is unboxed into a primitive field, so null throws
         * NullPointerException; the same holds for the other Boolean setters.
         */
        public void setAd_count_exhausted(Boolean ad_count_exhausted) {
            this.ad_count_exhausted = ad_count_exhausted;
        }

        public void setCan_show_ads(Boolean can_show_ads) {
            this.can_show_ads = can_show_ads;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setUser_ads_disabled(Boolean user_ads_disabled) {
            this.user_ads_disabled = user_ads_disabled;
        }

    }
}
