/*
 * Stand-in for Google Mobile Ads' interstitial ad
 * (com.google.android.gms.ads.interstitial.InterstitialAd), which no registry here serves: a load
 * reports on the main thread that no ad was had, so the code after it runs.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Every load fails, posted to the main thread, where Google's SDK would request an ad over
        // the network.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError(3, "No fill.")));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** There is never an ad to show. */
    public void show(Activity activity) {
        if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(0, "No ad to show."));
    }
}
