/*
 * Read-only holder for a push payload's channel, auto-cancel flag, title, text, large icon, an
 * optional big-picture style and a content intent. No setter or constructor sets the fields, so
 * they keep Java defaults (null, false) unless filled from outside the class.
 */
package com.alriza.api.models.gcm;

/**
 * The notification part of a push payload.
 */
public class Notification {
    private String channelId;
    private boolean autoCancel;
    private String contentTitle;
    private String contentText;
    private String largeIcon;
    /**
     * Stays null unless filled, since no code here gives it a default.
     */
    private BigPictureStyle bigPictureStyle;
    private ContentIntent contentIntent;

    public String getChannelId() {
        return channelId;
    }

    public boolean isAutoCancel() {
        return autoCancel;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public BigPictureStyle getBigPictureStyle() {
        return bigPictureStyle;
    }

    public ContentIntent getContentIntent() {
        return contentIntent;
    }

    /**
     * The big picture of an expanded notification.
     */
    public static class BigPictureStyle {
        /**
         * Null until filled; read through getBigPicture.
         */
        private String bigPicture;

        public String getBigPicture() {
            return bigPicture;
        }
    }
}
