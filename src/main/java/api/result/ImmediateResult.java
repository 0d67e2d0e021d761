/*
 * Pending result holding one fixed Result, created with a client and that result, which
 * PendingResults.createImmediate also sets at once.
 */
package api.result;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

final class ImmediateResult extends BasePendingResult {
    private final Result result;

    public ImmediateResult(GoogleApiClient googleApiClient, Result result) {
        super(googleApiClient);
        this.result = result;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // Whatever status is passed in is ignored; the result stored at construction comes back
        // instead.
        return this.result;
    }
}
