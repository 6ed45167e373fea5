/*
 * Stand-in for Google Mobile Ads' error (com.google.android.gms.ads.AdError), which no registry
 * here serves: why an ad could not be had or shown.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return "com.google.android.gms.ads";
    }
}
