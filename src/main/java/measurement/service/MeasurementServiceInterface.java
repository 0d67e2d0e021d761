/*
 * Operations a measurement service exposes over Binder. MeasurementServiceStub decodes each
 * incoming transaction and calls one of these methods with the arguments read from the parcel. It
 * then writes any return value into the reply.
 */
package measurement.service;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.e_2;
import com.google.android.gms.measurement.internal.fc_2;
import com.google.android.gms.measurement.internal.g_2;
import com.google.android.gms.measurement.internal.j0_2;
import com.google.android.gms.measurement.internal.qc_2;

import java.util.List;

public interface MeasurementServiceInterface extends IInterface {

    void storeEventParams(Bundle eventParams, fc_2 params);

    void clearData(fc_2 params);

    void registerApp(fc_2 params);

    void logUserEvent(long event, String paramName, String origin, String value);

    void disconnectApp(fc_2 params);

    /**
     * List results such as this one are sent back with writeTypedList.
     */
    List queryEventsWithParams(fc_2 params, Bundle event);

    String getAppInstanceId(fc_2 params);

    List getConditionalUserProperties(String appId, String origin, String value);

    List getConditionalUserPropertiesForApp(String appId, String origin, fc_2 params);

    /**
     * Reached through transaction code 29. The callback is null when the caller sent no binder,
     * and it is a proxy when the binder is not local.
     */
    void uploadBatches(fc_2 params, IntListHolder idsHolder, UploadBatchesCallback params1);

    List getUserProperties(String appId, String origin, boolean eventParam, fc_2 params);

    void setConsent(fc_2 params, e_2 consent);

    void logConditionalEvent(j0_2 consent, String paramName, String value);

    void setUserPropertyValue(qc_2 property, fc_2 userProperty);

    List getUserPropertiesForApp(String appId, String origin, String value, boolean userPropertyParam);

    void setConditionalProperty(g_2 value, fc_2 property);

    byte[] exportEventBytes(j0_2 property, String userPropertyParam);

    void logEventToApp(j0_2 event, fc_2 params);

    /**
     * Reached through code 31, with the same null, local or proxy rule for the callback.
     */
    void registerTriggerUris(fc_2 event, Bundle value, TriggerUrisCallback triggerUris);

    void resetAnalyticsData(fc_2 value);

    void startSession(fc_2 property);

    void endSession(fc_2 value);

    void initializeApp(fc_2 userProperty);

    /**
     * The only method whose result is a single BundleHolder; the stub writes it with z0_2.g
     * instead of as a list.
     */
    BundleHolder getSessionId(fc_2 property);

    void removeConditionalProperty(g_2 value);

    List getUserPropertiesList(fc_2 property, boolean userPropertyParam);
}
