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
}
