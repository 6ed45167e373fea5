/*
 * Adds no behavior to StatusException and only gives callers a distinct type to catch.
 */
package app.status;

import com.google.android.gms.common.api.Status;

public class UnknownStatusException extends StatusException {
    public UnknownStatusException(Status status) {
        super(status);
    }
}
