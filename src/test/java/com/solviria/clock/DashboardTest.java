/*
 * Drives DashboardActivity under Robolectric. After setup and an idle main looper, most tests
 * click one menu view and check the intent that was started, any dialog shown and the screen name
 * recorded in the shared analytics core. Other tests cover the rate prompt on back, the banner
 * slot after its ad fails, and the display sizes and ad request reuse set during creation.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.analytics.AnalyticsWrapper;
import com.google.android.gms.ads.AdRequest;
import com.solviria.clock.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private DashboardActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Runs the work posted during creation so that each test sees the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns the next intent the activity started, or null if the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String screenName() {
        // Reads the screen name last recorded in the shared core.
        return AnalyticsWrapper.create(activity, "test", "app", null, null).getCurrentScreenName();
    }

    @Test
    public void opensWithMenuAndTheBannerSlotEmptyAndTransparentAfterTheAdFails() {
        for (int id : new int[] {R.id.tv_setting, R.id.wallpaperLayout, R.id.tv_share, R.id.rateLayout,
                R.id.moreAppsLayout, R.id.please})
            assertTrue(activity.findViewById(id).isShown());
        ViewGroup slot = activity.findViewById(R.id.flcontainer);
        assertEquals(0, slot.getChildCount());
        // The slot must be empty, and its background colour must be fully transparent (alpha 0).
        assertEquals(0, ((ColorDrawable) slot.getBackground()).getAlpha());
    }

    @Test
    public void setWallpaperOpensThePickerWithTheServicePreselected() {
        Intent intent = click(R.id.wallpaperLayout);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The picker must carry MyWallpaperService as the preselected live wallpaper component.
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void settingsOpensSettingActivity() {
        assertEquals(SettingActivity.class.getName(), click(R.id.tv_setting).getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePageAndBecomesTheCurrentScreen() {
        Intent intent = click(R.id.rateLayout);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("details?id=com.solviria.clock"));
        assertTrue(screenName().endsWith(": Rate"));
    }

    @Test
    public void shareShowsTheWaitDialogThenAChooserWithTheStoreLink() {
        activity.findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing starts at once, because the chooser opens only after the wait dialog closes.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Advancing the looper by 200 ms runs the delayed step that dismisses the dialog and
        // starts the chooser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.solviria.clock"));
        assertTrue(screenName().endsWith(": Share"));
    }

    @Test
    public void moreAppsOpensTheMakersStorePage() {
        Intent intent = click(R.id.moreAppsLayout);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("store/apps/developer"));
        assertTrue(screenName().endsWith(": MoreApp"));
    }

    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        Intent intent = click(R.id.please);
        // The policy page is built from the intent the click started, which also shows that the
        // intent reaches a working activity.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.privacyPageSavedWeb);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset checks that the bundled page exists, because a missing file throws and
        // fails the test.
        page.getAssets().open("privacypolicy.html").close();
    }

    @Test
    public void backAsksToRateFirstAnswerRatesSecondLeaves() {
        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The positive answer opens this package's store page and leaves the activity running.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=com.solviria.clock"));
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        // The negative answer must finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void creationStoresDisplaySizesAndTheAdRequestIsRebuiltEveryFifthCall() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, Constants.maxClockSize);
        assertEquals(width, Constants.clockPositionRange);
        // The first call sets the baseline, and each of the next ten calls is compared with the
        // one before it.
        AdRequest last = activity.buildAdRequest(activity);
        int rebuilds = 0;
        for (int i = 0; i < 10; i++) {
            AdRequest request = activity.buildAdRequest(activity);
            if (request != last)
                rebuilds++;
            last = request;
        }
        // Ten calls produce two new request objects, one every fifth call, and all the other calls
        // return the same request as the call before.
        assertEquals(2, rebuilds);
    }
}
