/*
 * Stand-in for Google Mobile Ads' start-up status
 * (com.google.android.gms.ads.initialization.InitializationStatus), which no registry here
 * serves: the app reads nothing from it.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
