/*
 * Checked exception that carries a Status and builds its message from the status code and message.
 */
package api.result;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    protected final Status status;

    public StatusException(Status status){
        // A null status message becomes an empty string, so code 7 with no message gives "7: ".
        super(status.getStatusCode() + ": " + (status.getStatusMessage()!= null? status.getStatusMessage():""));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

}
