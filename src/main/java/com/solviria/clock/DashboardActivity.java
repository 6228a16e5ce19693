/*
 * Runs the app's menu screen: five views share one click listener that opens the live-wallpaper
 * picker, settings, rating, sharing or more apps, and a banner ad fills a container. The
 * constructor builds clickListener and ratePrompt before any view exists. onCreate then inflates
 * the layout, setupViews looks the views up and attaches the listener, and setupAds creates
 * adView. The listener tells buttons apart by comparing the clicked view with the fields
 * setupViews fills, so it only matches after onCreate. The ad view's pause, resume and destroy
 * follow the activity lifecycle whenever setupAds got far enough to create it.
 */
package com.solviria.clock;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviria.clock.util.AppDialogs;
import com.solviria.clock.util.ConfirmDialog;
import com.solviria.clock.util.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * trackScreen and buildAdRequest are not defined here and come from BaseAdActivity.
 */
public class DashboardActivity extends BaseAdActivity {
    public DashboardActivity() {
        // Each branch is a separate if, so a click runs only the branch whose field is the same
        // object as the clicked view.
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (v == wallpaperLayout) {
                    try {
                        // Opens the system live-wallpaper picker with MyWallpaperService
                        // preselected; if starting it throws, the exception is printed and nothing
                        // else happens.
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(DashboardActivity.this, MyWallpaperService.class));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (v == settingsLayout) {
                    startActivity(new Intent(DashboardActivity.this, SettingActivity.class));
                }
                if (v == rateLayout) {
                    trackScreen("Rose Clock: Rate");
                    new AppDialogs().rateApp(DashboardActivity.this, DashboardActivity.this.getPackageName());
                }
                if (v == shareLayout) {
                    trackScreen("Rose Clock: Share");
                    // The progress dialog stays up for 200 ms on the main thread before
                    // Utils.shareAppLink runs.
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            Utils.shareAppLink(DashboardActivity.this);
                        }
                    }, 200);
                }
                if (v == moreAppsLayout) {
                    trackScreen("Rose Clock: MoreApp");
                    new AppDialogs().showMoreApps(DashboardActivity.this);
                }
            }
        };
        ratePrompt = new ConfirmDialog();
    }

    private AdView adView;
    private ProgressDialog progressDialog;
    private LinearLayout settingsLayout;
    private LinearLayout wallpaperLayout;
    private LinearLayout shareLayout;
    private TextView rateLayout;
    private TextView moreAppsLayout;
    private ConfirmDialog ratePrompt;
    /**
     * Shared by the five menu views registered in setupViews; the privacy-policy text gets its own
     * listener instead.
     */
    public View.OnClickListener clickListener;

    private void setupViews() {
        progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Please wait...");
        // Each cast must match the layout's view type, three LinearLayouts and two TextViews, or a
        // ClassCastException ends onCreate.
        settingsLayout = (LinearLayout) findViewById(R.id.tv_setting);
        wallpaperLayout = (LinearLayout) findViewById(R.id.wallpaperLayout);
        shareLayout = (LinearLayout) findViewById(R.id.tv_share);
        rateLayout = (TextView) findViewById(R.id.rateLayout);
        moreAppsLayout = (TextView) findViewById(R.id.moreAppsLayout);
        settingsLayout.setOnClickListener(clickListener);
        wallpaperLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        rateLayout.setOnClickListener(clickListener);
        moreAppsLayout.setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.please)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    /**
     * A failure in MobileAds.initialize is printed and building continues. The second block catches only
     * Resources.NotFoundException, for example a missing admob_banner string. Any other exception
     * reaches onCreate.
     */
    private void setupAds() {

        try {
            MobileAds.initialize(DashboardActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final FrameLayout adContainer = (FrameLayout) findViewById(R.id.flcontainer);
            // adView is created whether or not the network is up, so once this line runs the
            // lifecycle methods find it non-null.
            adView = new AdView(DashboardActivity.this);
            adView.setAdUnitId(getResources().getString(R.string.admob_banner));
            // MATCH_PARENT is -1, which AdSize reads as full container width; the height is 250.
            AdSize adSize = new AdSize(ViewGroup.LayoutParams.MATCH_PARENT, 250);
            adView.setAdSize(adSize);
            // Offline, no request is made, so the container only has its background cleared and
            // stays without the ad view.
            if (!Utils.isNetworkAvailable(DashboardActivity.this))
                adContainer.setBackgroundResource(R.color.transparent);
            else {
                adView.loadAd(buildAdRequest(DashboardActivity.this));
            }
            // adView enters adContainer only through onAdLoaded, which first empties it. onAdFailedToLoad
            // empties the container and clears its background instead.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    try {
                        adContainer.removeAllViews();
                    } catch (Exception e) {

                    }
                    try {
                        adContainer.setBackgroundResource(R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    try {
                        adContainer.removeAllViews();
                    } catch (Exception e) {

                    }
                    try {
                        adContainer.addView(adView);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdOpened() {
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because setupViews and setupAds both find their views in
        // this layout.
        setContentView(R.layout.activity_dashboard);
        setupViews();
        setupAds();
        trackScreen("Rose Clock: ImageSelection");
    }

    @Override
    public void onDestroy() {
        try {
            // adView stays null if setupAds failed before creating it, hence the null check in
            // each lifecycle method.
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity's own pause and, in onResume, resumed only after
        // super.onResume.
        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adView != null)
                adView.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only opens the rating prompt and any exit is
        // left to ConfirmDialog.
        ratePrompt.show(DashboardActivity.this, "Rate", "Would you like to give rate this app before exit?", true);
    }
}
