/*
 * Stand-in for Google Mobile Ads' load error (com.google.android.gms.ads.LoadAdError), which no
 * registry here serves: why a load brought no ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
