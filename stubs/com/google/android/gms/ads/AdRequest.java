/*
 * Stand-in for Google Mobile Ads' request (com.google.android.gms.ads.AdRequest), which no
 * registry here serves: a request that asks for nothing in particular.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
