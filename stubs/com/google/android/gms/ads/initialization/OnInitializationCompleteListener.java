/*
 * Stand-in for Google Mobile Ads' start-up listener
 * (com.google.android.gms.ads.initialization.OnInitializationCompleteListener), which no registry
 * here serves.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
