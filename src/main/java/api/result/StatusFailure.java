/*
 * StatusException subtype that adds nothing beyond the Status-carrying constructor.
 */
package api.result;

import com.google.android.gms.common.api.Status;

public class StatusFailure extends StatusException {

    public StatusFailure(Status status){
        super(status);
    }


}
