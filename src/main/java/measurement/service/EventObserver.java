/*
 * Observer that receives one event with its name, parameters and timestamp.
 */
package measurement.service;

import android.os.Bundle;

public interface EventObserver {
    void onEventObserved(String name, String params, Bundle eventParams, long timestamp);
}
