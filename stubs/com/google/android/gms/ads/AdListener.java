/*
 * Stand-in for Google's ad SDK, which is not served here: there is no ad server, so every load
 * reports on the main thread that it failed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void f() {
    }

    /** The ad failed to load. */
    public void g(LoadAdError error) {
    }

    /** The ad loaded. */
    public void i() {
    }

    /** The ad was opened. */
    public void j() {
    }
}
