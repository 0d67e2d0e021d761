/*
 * Binder callback interface that receives one list per call, sent under transaction code 2.
 */
package measurement.service;

import android.os.IInterface;

import java.util.List;

public interface TriggerUrisCallback extends IInterface {

    void onTriggerUris(List list);
}
