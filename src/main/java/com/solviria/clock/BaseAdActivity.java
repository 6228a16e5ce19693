/*
 * Drops the title bar for each screen built on it and keeps one cached ad request per instance,
 * rebuilt on a counter that all instances share. trackScreen reports a screen name to analytics
 * through a freshly created wrapper.
 */
package com.solviria.clock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsWrapper;

import com.solviria.clock.util.Constants;
import com.solviria.clock.util.DebugLog;
import com.solviria.clock.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

/**
 * Base for screens that use ads. On creation it stores display-derived sizes in
 * Constants.maxClockSize and Constants.clockPositionRange, which the settings sliders read as
 * their ranges.
 */
public class BaseAdActivity extends FragmentActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the subclasses call that only after super.onCreate
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            // If reading the display width throws, the field keeps the value it held before.
            Constants.maxClockSize = Utils.getDisplayWidth(getHostActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Constants.clockPositionRange = Utils.getDisplayWidth(getHostActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void trackScreen(String screenName) {
        AnalyticsWrapper.create(getApplicationContext(), getPackageName(), "app", null, null).setScreenName(screenName);
    }

    public Activity getHostActivity() {
        return this;
    }

    private AdRequest adRequest = null;
    /**
     * Static, so all instances share it; it starts at 1 and grows before the check, so calls give
     * 2, 3, 4, 5, the fourth call drops the cache, then every fifth call after that.
     */
    private static int adRequestCount = 1;

    public AdRequest buildAdRequest(Activity host) {
        adRequestCount++;
        // A fresh request is built on every fifth call
        if (adRequestCount % 5 == 0) {
            adRequest = null;
        }
        // Rebuilt on first use, after a reset, or when an earlier build threw; the test device
        // list is applied globally before the request is built.
        if (adRequest == null) {
            try {
                DebugLog.log("AdRequest", "NEW");
                List<String> testDeviceIds = Arrays.asList("87E14617147BDE3451A048818043255A",
                        "CCF883CB9CF515E993FDEDB37BD8578D", "30E2580D913585BFAD29861D171B624C");
                RequestConfiguration.Builder configBuilder =
                        new RequestConfiguration.Builder();
                configBuilder.setTestDeviceIds(testDeviceIds);
                MobileAds.setRequestConfiguration(configBuilder.build());
                adRequest = new AdRequest.Builder().build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.log("AdRequest", "OLD");
        }
        // Null when the build failed.
        return adRequest;

    }
}
