/*
 * Contract for any object that reports its outcome as a Status.
 */
package api.result;

import com.google.android.gms.common.api.Status;

public interface Result {
    public Status getStatus();
}
