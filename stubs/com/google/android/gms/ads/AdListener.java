/*
 * Stand-in for Google's ad SDK, which is not served here: there is no ad server, so every load
 * reports on the main thread that it failed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
