/*
 * Receiving side of the trigger URI callback: it decodes code 2 into a list and passes it to
 * onTriggerUris, which subclasses implement.
 */
package measurement.service;

import android.os.Parcel;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.z0_2;
import com.google.android.gms.measurement.internal.nb_2;

import java.util.ArrayList;

public abstract class TriggerUrisCallbackStub extends a1_2 implements TriggerUrisCallback {

    public TriggerUrisCallbackStub() {
        super("com.google.android.gms.measurement.internal.ITriggerUrisCallback");
    }

    @Override
    protected final boolean s(int code, Parcel data, Parcel reply, int flags) {
        // Any other code returns false without reading the parcel.
        if (code != 2) {
            return false;
        } else {
            // Elements are rebuilt with nb_2.CREATOR, and z0_2.f runs before the callback, in the
            // same order MeasurementServiceStub uses.
            ArrayList<nb_2> createTypedArrayList = data.createTypedArrayList(nb_2.CREATOR);
            z0_2.f(data);
            onTriggerUris(createTypedArrayList);
            return true;
        }
    }
}
