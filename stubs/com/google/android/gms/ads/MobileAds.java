/*
 * Stand-in for Google Mobile Ads' entry point (com.google.android.gms.ads.MobileAds), which no
 * registry here serves: there is no ad service to start, so it reports at once that it is done.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs at once on the calling thread, while Google's SDK calls it later, when
        // start-up is done.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
