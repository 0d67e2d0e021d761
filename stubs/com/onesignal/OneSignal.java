// Stand-in for the OneSignal push SDK (3.x), which is not served: there is no push service here, so
// the ids of this device never become available and the handler is kept but not called.
package com.onesignal;

public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static IdsAvailableHandler idsAvailableHandler;

    public static void idsAvailable(IdsAvailableHandler handler) {
        idsAvailableHandler = handler;
    }

    /** Tags this device's push subscription (e.g. with the user id); there is no push service to tell. */
    public static void sendTag(String key, String value) {
    }

    /** Push subscription on or off; there is no push service to tell. */
    public static void setSubscription(boolean enable) {
    }

    public interface PromptForPushNotificationPermissionResponseHandler {
        void response(boolean accepted);
    }

    /** Asks the user to allow push notifications; without a push service they are never on. */
    public static void promptForPushNotifications(boolean fallbackToSettings,
            PromptForPushNotificationPermissionResponseHandler handler) {
        if (handler != null)
            handler.response(false);
    }
}
