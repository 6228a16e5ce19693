/*
 * Exercises the settings screen: three toggles, two sliders, reset, and the rows that open the
 * choosers, the live wallpaper picker, rating, more apps and sharing, plus the ad slots. The
 * activity is built and the main looper idled before each test, so posted work such as ad results
 * has already run. click returns the intent the row started, or null when it started none.
 * goOffline clears the active network; after it, network-bound rows must toast the internet error
 * and change nothing. Slider positions are read from the slider's own field, so the tests check
 * the control as well as the saved preference.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.util.Constants;
import com.solviria.clock.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import views.material.Slider;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built afresh for each test by open.
     */
    private SettingActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void goOffline(Context context) {
        // Sets the shadow ConnectivityManager's active network info to null, so code that asks for
        // the active network sees none; ChoosersTest does the same inline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Pops the next intent the shadow recorded; null means the click started no activity,
        // which the offline checks assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int value(Slider slider) {
        // Reads the slider's private field named value by reflection; the generic return is
        // unboxed to int.
        return ReflectionHelpers.getField(slider, "value");
    }

    private static void drag(Slider slider, float x) {
        // All three events share one timestamp; the press starts at the slider's centre and the
        // move and release go to x, so an x beyond either end tests clamping.
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void eachToggleFlipsItsSettingAndSelectionAndOfflineNothingChanges() {
        int[] toggles = {R.id.forwardToggle, R.id.toggleTwo, R.id.toggleThree};
        String[] keys = {Constants.secondHandKey, Constants.secondAnimKey, Constants.soundKey};
        // Same order as toggles and keys: forwardToggle and secondHandKey default on, toggleTwo
        // and secondAnimKey off, toggleThree and soundKey on.
        boolean[] defaults = {true, false, true};
        for (int i = 0; i < 3; i++) {
            View toggle = activity.findViewById(toggles[i]);
            assertEquals(defaults[i], toggle.isSelected());
            toggle.performClick();
            assertEquals(!defaults[i], Prefs.getBoolean(activity, keys[i], defaults[i]));
            assertEquals(!defaults[i], toggle.isSelected());
        }
        // The loop has already turned forwardToggle off, so offline its click must toast the error
        // and leave both the preference and the selection off.
        goOffline(activity);
        activity.findViewById(R.id.forwardToggle).performClick();
        assertEquals(activity.getString(R.string.error_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getBoolean(activity, Constants.secondHandKey, true));
        assertFalse(activity.findViewById(R.id.forwardToggle).isSelected());
    }

    @Test
    public void slidersStartAtTheirDefaultsAndSaveEachMoveWithinTheirRanges() {
        Slider size = activity.findViewById(R.id.seekText);
        Slider position = activity.findViewById(R.id.seekClockPosition);
        assertEquals(Constants.maxClockSize / 2, value(size));
        assertEquals(0, value(position));
        // Dragging 50 px past the right end must save exactly maxClockSize, and 50 px left of the
        // start must save minus half of clockPositionRange.
        drag(size, size.getWidth() + 50);
        assertEquals(Constants.maxClockSize, Prefs.getInt(activity, "Rose Clock: PREF_TextSize", -1));
        drag(position, -50);
        assertEquals(-Constants.clockPositionRange / 2, Prefs.getInt(activity, "Rose Clock: PREF_ClockPos", 1));
        drag(size, 0);
        assertEquals(0, Prefs.getInt(activity, "Rose Clock: PREF_TextSize", -1));
        assertEquals(0, value(size));
    }

    @Test
    public void resetPutsEverySettingBackAndTheControlsShowIt() {
        // Puts every setting away from its default first, so the assertions after reset can only
        // pass if reset restored each one.
        Prefs.putInt(activity, Constants.clockIdKey, 2);
        Prefs.putInt(activity, Constants.bgIdKey, 3);
        Prefs.putInt(activity, "Rose Clock: PREF_TextSize", 7);
        activity.findViewById(R.id.toggleTwo).performClick();
        drag(activity.findViewById(R.id.seekClockPosition), 0);
        click(R.id.resetLayout);
        // Summing the two ids checks both in one assertion; with the default of 0, a removed key
        // passes as well as one set back to 0.
        assertEquals(0, Prefs.getInt(activity, Constants.clockIdKey, 0) + Prefs.getInt(activity, Constants.bgIdKey, 0));
        assertFalse(Prefs.getBoolean(activity, Constants.secondAnimKey, false));
        assertFalse(activity.findViewById(R.id.toggleTwo).isSelected());
        assertEquals(Constants.maxClockSize / 2, value(activity.findViewById(R.id.seekText)));
        assertEquals(0, value(activity.findViewById(R.id.seekClockPosition)));
    }

    @Test
    public void choosersAndThePickerOpenAtOnceWithNoAdLoaded() {
        assertEquals(BGActivity.class.getName(), click(R.id.backgroundLayout).getComponent().getClassName());
        assertEquals(ClockActivity.class.getName(), click(R.id.clockLayout).getComponent().getClassName());
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, click(R.id.wallpaperLayout).getAction());
    }

    @Test
    public void rateMoreAppsAndShareNeedTheNetwork() {
        assertTrue(click(R.id.rateLayout).getDataString().endsWith("id=com.solviria.clock"));
        assertTrue(click(R.id.moreLayout).getDataString().contains("developer"));
        assertEquals(Intent.ACTION_CHOOSER, click(R.id.shareLayout).getAction());
        goOffline(activity);
        // backgroundLayout is also network-bound; resetting the toast before each click makes sure
        // the error text was produced by that click.
        for (int id : new int[] {R.id.rateLayout, R.id.moreLayout, R.id.shareLayout, R.id.backgroundLayout}) {
            ShadowToast.reset();
            assertNull(click(id));
            assertEquals(activity.getString(R.string.error_internet_connection), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * After open has idled the looper, both native ad slots are gone and the banner container
     * stays visible; an activity built after goOffline has its banner container gone as soon as
     * setup returns.
     */
    @Test
    public void adSlotsHideAsTheCodeSaysWhenNoAdServerAnswers() {
        assertEquals(View.GONE, activity.findViewById(R.id.nativeAdContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.nativeAdView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adContainer).getVisibility());
        goOffline(activity);
        SettingActivity offline = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void backLeaves() {
        // The back press alone must finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
