package api.result;

import checks.Preconditions;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import pending.StatusPendingResult;

public abstract class PendingResults {
    /**
     * Builds an already-completed pending result that hands back the given result.
     */
    public static PendingResult createImmediate(Result result, GoogleApiClient googleApiClient) {
        Preconditions.n(result, "Result must not be null");
        // A successful status is rejected here; createImmediate only accepts non-success results.
        Preconditions.b(!result.getStatus().E(), "Status code must not be SUCCESS");
        BasePendingResult result2 = new ImmediateResult(googleApiClient, result);
        // Sets the result at once, so await and callbacks complete without waiting.
        result2.j(result);
        return result2;
    }

    /**
     * Unlike createImmediate, any status is accepted, including success.
     */
    public static PendingResult createFromStatus(Status value, GoogleApiClient googleApiClient) {
        Preconditions.n(value, "Result must not be null");
        BasePendingResult result = new StatusPendingResult(googleApiClient);
        result.j(value);
        return result;
    }
}
