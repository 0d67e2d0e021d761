/*
 * Server-side Binder dispatcher for the measurement service interface. Each incoming transaction
 * code selects one case. The case reads the arguments from the data parcel in a fixed order, calls
 * z0_2.f on that parcel and invokes the matching abstract MeasurementServiceInterface method. It
 * then writes writeNoException and any return value into the reply. Callback arguments arrive as
 * binders and are turned into local objects or proxies before the call, and codes with no case
 * return false.
 */
package measurement.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.a1_2;
import com.google.android.gms.internal.measurement.z0_2;
import com.google.android.gms.measurement.internal.e_2;
import com.google.android.gms.measurement.internal.fc_2;
import com.google.android.gms.measurement.internal.g_2;
import com.google.android.gms.measurement.internal.j0_2;
import com.google.android.gms.measurement.internal.qc_2;

import java.util.List;

/**
 * Subclasses implement the MeasurementServiceInterface methods; this class owns only the mapping
 * from transaction codes to those methods.
 */
public abstract class MeasurementServiceStub extends a1_2 implements MeasurementServiceInterface {

    public MeasurementServiceStub() {
        // This descriptor string names the measurement service interface to the superclass; the
        // two callback interfaces use their own descriptor strings in codes 29 and 31.
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    protected final boolean s(int code, Parcel data, Parcel reply, int flags) {
        // Starts as null so that code 29 passes a null callback when no binder was sent;
        // triggerUrisCallback is instead assigned on both branches of code 31.
        UploadBatchesCallback uploadBatchesCallback = null;
        IInterface queryLocalInterface;
        TriggerUrisCallback triggerUrisCallback;
        switch (code) {
            case 1:
                // Arguments must be read in exactly the order the caller wrote them; reading the
                // fc_2 before the j0_2 would hand each CREATOR the other's bytes.
                j0_2 event = (j0_2) z0_2.a(data, j0_2.CREATOR);
                fc_2 eventParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                logEventToApp(event, eventParams);
                // writeNoException goes before any result because Binder callers read the
                // exception header first and the payload after it.
                reply.writeNoException();
                break;
            case 2:
                qc_2 property = (qc_2) z0_2.a(data, qc_2.CREATOR);
                fc_2 propertyParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                setUserPropertyValue(property, propertyParams);
                reply.writeNoException();
                break;
            case 4:
                fc_2 resetParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                resetAnalyticsData(resetParams);
                reply.writeNoException();
                break;
            case 5:
                j0_2 conditionalEvent = (j0_2) z0_2.a(data, j0_2.CREATOR);
                // The two strings follow the event in the parcel, name first and then value.
                String paramName = data.readString();
                String paramValue = data.readString();
                z0_2.f(data);
                logConditionalEvent(conditionalEvent, paramName, paramValue);
                reply.writeNoException();
                break;
            case 6:
                fc_2 initParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                initializeApp(initParams);
                reply.writeNoException();
                break;
            case 7:
                fc_2 listParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                // Here the boolean comes after the fc_2, unlike code 14, which reads its flag
                // before its fc_2.
                boolean listFlag = z0_2.h(data);
                z0_2.f(data);
                List userPropertiesList = getUserPropertiesList(listParams, listFlag);
                reply.writeNoException();
                // writeTypedList writes -1 as the count for a null list, so the caller can tell
                // null from empty.
                reply.writeTypedList(userPropertiesList);
                break;
            case 9:
                j0_2 exportEvent = (j0_2) z0_2.a(data, j0_2.CREATOR);
                String exportValue = data.readString();
                z0_2.f(data);
                byte[] exportEventBytes = exportEventBytes(exportEvent, exportValue);
                reply.writeNoException();
                // A null array is written with length -1, the same as writeTypedList does for a
                // null list.
                reply.writeByteArray(exportEventBytes);
                break;
            case 10:
                // Code 10 carries no parcelables: a long first, then three strings.
                long userEventTime = data.readLong();
                String userEventName = data.readString();
                String userEventOrigin = data.readString();
                String userEventValue = data.readString();
                z0_2.f(data);
                logUserEvent(userEventTime, userEventName, userEventOrigin, userEventValue);
                reply.writeNoException();
                break;
            case 11:
                fc_2 instanceParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                String pid = getAppInstanceId(instanceParams);
                reply.writeNoException();
                // writeString accepts null, so a null id is still sent.
                reply.writeString(pid);
                break;
            case 12:
                g_2 conditionalProperty = (g_2) z0_2.a(data, g_2.CREATOR);
                fc_2 conditionalParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                setConditionalProperty(conditionalProperty, conditionalParams);
                reply.writeNoException();
                break;
            case 13:
                g_2 removedProperty = (g_2) z0_2.a(data, g_2.CREATOR);
                z0_2.f(data);
                removeConditionalProperty(removedProperty);
                reply.writeNoException();
                break;
            case 14:
                String propertiesAppId = data.readString();
                String propertiesOrigin = data.readString();
                // The order here is two strings, then the flag, then the fc_2 last, which is the
                // reverse of code 7's layout.
                boolean propertiesFlag = z0_2.h(data);
                fc_2 propertiesParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                List userProperties = getUserProperties(propertiesAppId, propertiesOrigin, propertiesFlag, propertiesParams);
                reply.writeNoException();
                reply.writeTypedList(userProperties);
                break;
            case 15:
                String forAppId = data.readString();
                String forAppOrigin = data.readString();
                String forAppValue = data.readString();
                // Code 15 takes three strings before its flag and has no fc_2.
                boolean forAppFlag = z0_2.h(data);
                z0_2.f(data);
                List userPropertiesForApp = getUserPropertiesForApp(forAppId, forAppOrigin, forAppValue, forAppFlag);
                reply.writeNoException();
                reply.writeTypedList(userPropertiesForApp);
                break;
            case 16:
                String conditionalAppId = data.readString();
                String conditionalOrigin = data.readString();
                // Code 16 differs from code 17 only by taking an fc_2 in place of the third
                // string.
                fc_2 conditionalAppParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                List conditionalUserPropertiesForApp = getConditionalUserPropertiesForApp(conditionalAppId, conditionalOrigin, conditionalAppParams);
                reply.writeNoException();
                reply.writeTypedList(conditionalUserPropertiesForApp);
                break;
            case 17:
                String propAppId = data.readString();
                String propOrigin = data.readString();
                String propValue = data.readString();
                z0_2.f(data);
                List conditionalUserProperties = getConditionalUserProperties(propAppId, propOrigin, propValue);
                reply.writeNoException();
                reply.writeTypedList(conditionalUserProperties);
                break;
            case 18:
                fc_2 endParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                endSession(endParams);
                reply.writeNoException();
                break;
            case 19:
                // The Bundle is read through the same helper as the parcelables, using
                // Bundle.CREATOR.
                Bundle bundle = (Bundle) z0_2.a(data, Bundle.CREATOR);
                fc_2 storeParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                storeEventParams(bundle, storeParams);
                reply.writeNoException();
                break;
            case 20:
                fc_2 disconnectParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                disconnectApp(disconnectParams);
                reply.writeNoException();
                break;
            case 21:
                fc_2 sessionParams = (fc_2)z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                BundleHolder sessionId = getSessionId(sessionParams);
                reply.writeNoException();
                // The single BundleHolder result is written with z0_2.g rather than
                // writeTypedList.
                z0_2.g(reply, sessionId);
                break;
            case 24:
                fc_2 queryParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                // Code 24 reads the fc_2 before the Bundle, the reverse of code 19.
                Bundle queryBundle = (Bundle) z0_2.a(data, Bundle.CREATOR);
                z0_2.f(data);
                List queryEvents = queryEventsWithParams(queryParams, queryBundle);
                reply.writeNoException();
                reply.writeTypedList(queryEvents);
                break;
            case 25:
                fc_2 registerParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                registerApp(registerParams);
                reply.writeNoException();
                break;
            case 26:
                fc_2 startParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                startSession(startParams);
                reply.writeNoException();
                break;
            case 27:
                fc_2 clearDataParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                z0_2.f(data);
                clearData(clearDataParams);
                reply.writeNoException();
                break;
            case 29:
                fc_2 uploadParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                // The id list is rebuilt through IntListHolder.CREATOR, which is a
                // TypedListCreator.
                IntListHolder intListHolder = (IntListHolder)z0_2.a(data, IntListHolder.CREATOR);
                IBinder readStrongBinder = data.readStrongBinder();
                // A null binder leaves the callback at its initial null.
                if (readStrongBinder != null) {
                    // queryLocalInterface returns the implementation object when the binder lives
                    // in this process. Otherwise it returns null, and the binder is wrapped in
                    // UploadBatchesCallbackProxy so calls cross the process boundary.
                    queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.measurement.internal.IUploadBatchesCallback");
                    if (queryLocalInterface instanceof UploadBatchesCallback) {
                        uploadBatchesCallback = (UploadBatchesCallback) queryLocalInterface;
                    } else {
                        uploadBatchesCallback = new UploadBatchesCallbackProxy(readStrongBinder);
                    }
                }
                // The callback is resolved before z0_2.f and the call, so uploadBatches gets null,
                // a local object or a proxy.
                z0_2.f(data);
                uploadBatches(uploadParams, intListHolder, uploadBatchesCallback);
                reply.writeNoException();
                break;
            case 30:
                fc_2 consentParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                // The e_2 follows the fc_2 in the parcel.
                e_2 consent = (e_2) z0_2.a(data, e_2.CREATOR);
                z0_2.f(data);
                setConsent(consentParams, consent);
                reply.writeNoException();
                break;
            case 31:
                fc_2 triggerParams = (fc_2) z0_2.a(data, fc_2.CREATOR);
                Bundle triggerBundle = (Bundle) z0_2.a(data, Bundle.CREATOR);
                IBinder readStrongBinder2 = data.readStrongBinder();
                if (readStrongBinder2 == null) {
                    triggerUrisCallback = null;
                } else {
                    // Same local-or-proxy resolution as code 29, using the ITriggerUrisCallback
                    // descriptor that TriggerUrisCallbackProxy and TriggerUrisCallbackStub also
                    // use.
                    queryLocalInterface = readStrongBinder2.queryLocalInterface("com.google.android.gms.measurement.internal.ITriggerUrisCallback");
                    if (queryLocalInterface instanceof TriggerUrisCallback) {
                        triggerUrisCallback = (TriggerUrisCallback) queryLocalInterface;
                    } else {
                        triggerUrisCallback = new TriggerUrisCallbackProxy(readStrongBinder2);
                    }
                }
                z0_2.f(data);
                registerTriggerUris(triggerParams, triggerBundle, triggerUrisCallback);
                reply.writeNoException();
                break;
            default:
                // Unknown codes write nothing to the reply.
                return false;
        }
        return true;
    }
}
