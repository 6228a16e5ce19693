/*
 * Stand-in for Google's ad SDK, which is not served here: there is no ad server, so every load
 * reports on the main thread that it failed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initializes the SDK: nothing to set up without an ad server. */
    public static void initialize(Context context) {
    }

    /** Sets the request configuration, which matters to no ad server here. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
