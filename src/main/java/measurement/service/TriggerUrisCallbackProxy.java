/*
 * Client-side proxy that forwards onTriggerUris over a binder to the remote callback.
 */
package measurement.service;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.x0_2;

import java.util.List;

public final class TriggerUrisCallbackProxy extends x0_2 implements TriggerUrisCallback {
    /**
     * Created by MeasurementServiceStub when the callback binder is not local.
     */
    TriggerUrisCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.internal.ITriggerUrisCallback");
    }

    @Override
    public final void onTriggerUris(List list) {
        Parcel parcel = s();
        parcel.writeTypedList(list);
        // Transaction code 2 is the only code TriggerUrisCallbackStub handles.
        W(2, parcel);
    }
}
