/*
 * Abstract pending result for this package: callers either register a callback that receives a
 * Status or call await with a timeout to get the Result.
 */
package api.result;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult {
    public abstract void setResultCallback(ResultCallback callback);

    public abstract Result await(long time, TimeUnit unit);

    public interface ResultCallback {
        public void onResult(Status status);
    }
}
