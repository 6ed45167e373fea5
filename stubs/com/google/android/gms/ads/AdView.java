/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView), which no
 * registry here serves: the app shows no ads, so the view stays empty whatever it is asked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is had, so nothing is shown. */
    public void loadAd(AdRequest request) {
        // Google's AdView would fetch and show an ad here; this stub only clears its children.
        removeAllViews();
    }

    public void pause() {
        // nothing is playing
    }

    public void resume() {
        // nothing is playing
    }

    public void destroy() {
        removeAllViews();
    }
}
