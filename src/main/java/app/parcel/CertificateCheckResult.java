/*
 * Holds the outcome of a certificate check: a success flag, a status code, an optional message and
 * an optional cause. The static factories build results, and getSuccess returns one shared success
 * instance. log writes only failures, at debug level.
 */
package app.parcel;

import android.util.Log;

class CertificateCheckResult {

    /**
     * Shared result with status 3 and no message; every getSuccess call returns this same object.
     */
    private static final CertificateCheckResult SUCCESS = new CertificateCheckResult(true, 3, 1, null, null);

    final boolean success;
    final int statusCode;
    final Throwable cause;

    final String message;

    private CertificateCheckResult(boolean success, int statusCode, int resultMode, String message, Throwable cause) {
        this.success = success;
        this.statusCode = statusCode;
        this.message = message;
        this.cause = cause;
    }

    // Arguments are ignored; always builds a plain failure result.
    CertificateCheckResult(boolean success, int statusCode, int resultMode, String message, Throwable cause, CertificateCheckAccess access) {
        this(false, 1, 5, null, null);
    }

    static CertificateCheckResult getSuccess() {
        return SUCCESS;
    }

    static CertificateCheckResult failure(String message) {
        return new CertificateCheckResult(false, 1, 5, message, null);
    }

    static CertificateCheckResult failureWithCause(String message, Throwable cause) {
        return new CertificateCheckResult(false, 1, 5, message, cause);
    }

    /**
     * Success result carrying the caller's status code.
     */
    static CertificateCheckResult ofStatus(int status) {
        return new CertificateCheckResult(true, status, 1, null, null);
    }

    /**
     * Always builds a failure, whatever status is passed; the message and cause are kept for log.
     */
    static CertificateCheckResult of(int status, int resultStatus, String message, Throwable cause) {
        return new CertificateCheckResult(false, status, resultStatus, message, cause);
    }

    String getMessage() {
        return this.message;
    }

    final void log() {
        // 3 is Log.DEBUG, so nothing is written unless that level is enabled for the tag. When
        // there is a cause, its stack trace is logged too.
        if (!this.success && Log.isLoggable("GoogleCertificatesRslt", 3)) {
            if (this.cause != null) {
                Log.d("GoogleCertificatesRslt", getMessage(), this.cause);
            } else {
                Log.d("GoogleCertificatesRslt", getMessage());
            }
        }
    }
}
