/*
 * Stand-in for Google Mobile Ads' full-screen callback
 * (com.google.android.gms.ads.FullScreenContentCallback), which no registry here serves.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
