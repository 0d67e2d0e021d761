/*
 * Factory methods that wrap an existing Result or Status in a pending result tied to the given
 * client. Each one checks its argument, builds the pending result and sets the value before
 * returning it.
 */
package api.result;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import com.google.android.gms.common.api.internal.StatusPendingResult;

public abstract class PendingResults {
    public static PendingResult createImmediate(Result result, GoogleApiClient googleApiClient) {
        Preconditions.checkNotNull(result, "Result must not be null");
        // A successful status fails with IllegalArgumentException, so only failure results can be
        // made immediate.
        Preconditions.checkArgument(!result.getStatus().isSuccess(), "Status code must not be SUCCESS");
        BasePendingResult result2 = new ImmediateResult(googleApiClient, result);
        // Setting the result here means callers get a pending result that is already complete.
        result2.setResult(result);
        return result2;
    }

    public static PendingResult createFromStatus(Status value, GoogleApiClient googleApiClient) {
        Preconditions.checkNotNull(value, "Result must not be null");
        // Unlike createImmediate, this accepts any status, success included.
        BasePendingResult result = new StatusPendingResult(googleApiClient);
        result.setResult(value);
        return result;
    }
}
