package com.alriza.api.models.gcm;

/**
 * What a click on a push notification opens.
 */
public class ContentIntent {
    /**
     * A plain boolean flag that is false unless filled.
     */
    private boolean getActivity;
    /**
     * Stays null until filled; check it before reading action or uri.
     */
    private Intent intent;

    public boolean isGetActivity() {
        return getActivity;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * The intent a click on the notification starts.
     */
    public static class Intent {
        private String action;
        private String uri;

        public String getAction() {
            return action;
        }

        public String getUri() {
            return uri;
        }
    }
}
