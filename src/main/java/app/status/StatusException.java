/*
 * A checked exception wrapping a Play services Status. The message is the status code, a colon,
 * then the status message, and it ends in ": " when that message is null.
 */
package app.status;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {

    protected final Status status;

    public StatusException(Status status) {
        super(status.getStatusCode() + ": " + ((status.getStatusMessage() != null) ? status.getStatusMessage() : ""));
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
