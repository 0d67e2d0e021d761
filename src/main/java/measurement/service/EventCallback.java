/*
 * Callback that receives one event with its app id, name, parameters and timestamp.
 */
package measurement.service;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(String appId, String name, Bundle params, long timestamp);
}
