/*
 * Drives the background and clock chooser screens under Robolectric and checks what each draws and
 * what it saves. Before every test savedChoices writes a clock id, a size and a position to Prefs.
 * Each test opens a chooser with open, moves through its pager with click on the next and previous
 * buttons, then saves and reads Prefs back. Both helpers idle the main looper after acting, so
 * work posted by the activity has run before any assertion reads a view.
 */
package com.solviria.clock.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.solviria.clock.R;
import com.solviria.clock.util.Constants;
import com.solviria.clock.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {
    /**
     * Runs before each test, so every chooser opens with clock 2, size 120 and position 30 already
     * saved; assertSavedClockDrawn checks the same 120 and 30.
     */
    @Before
    public void savedChoices() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.putInt(context, Constants.clockIdKey, 2);
        Prefs.putInt(context, "Rose Clock: PREF_TextSize", 120);
        Prefs.putInt(context, "Rose Clock: PREF_ClockPos", 30);
    }

    private static <T extends Activity> T open(Class<T> chooser) {
        // setup takes the activity through create, start and resume; the idle that follows runs
        // whatever those callbacks posted to the main looper.
        T activity = Robolectric.buildActivity(chooser).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        // Idling after the click lets the page change and the button visibility updates run before
        // the caller asserts.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Checks that a page shows the saved clock: the dial bitmap is as wide as the saved size 120,
     * the second image is set, and the top margin equals the saved position 30.
     */
    private static void assertSavedClockDrawn(View page) {
        ImageView dial = page.findViewById(R.id.dial);
        assertEquals(120, ((BitmapDrawable) dial.getDrawable()).getBitmap().getWidth());
        assertNotNull(((ImageView) page.findViewById(R.id.bgsecond)).getDrawable());
        assertEquals(30, ((ViewGroup.MarginLayoutParams) page.findViewById(R.id.clockbg).getLayoutParams()).topMargin);
    }

    /**
     * Previous is hidden on page 0 and shown on page 1; after three nexts the pager is on page 3
     * with next hidden, and one step back saves page 2 as the background id, toasts and finishes.
     */
    @Test
    public void backgroundChooserPagesUnderTheSavedClockAndSavesThePage() {
        BGActivity activity = open(BGActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertSavedClockDrawn(activity.getWindow().getDecorView());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.imgClockTheme)).getDrawable());
        assertEquals(View.GONE, shown(activity, R.id.prevButton));
        click(activity, R.id.nextButton);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, shown(activity, R.id.prevButton));
        click(activity, R.id.nextButton);
        click(activity, R.id.nextButton);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, shown(activity, R.id.nextButton));
        click(activity, R.id.prevButton);
        click(activity, R.id.SaveButton);
        assertEquals(2, Prefs.getInt(activity, Constants.bgIdKey, 0));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineNextStopsAfterMaxRetriesWithTheDownloadMessage() {
        BGActivity activity = open(BGActivity.class);
        // The network is cleared only after open, so the first page is set up online and only the
        // later next clicks meet no network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < 3; i++)
            click(activity, R.id.nextButton);
        // Three clicks are made but the pager must stop at maxRetries + 1, and the latest toast
        // must be the download error.
        assertEquals(Constants.maxRetries + 1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.DownLoadErrMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockChooserPagesTheFacesOverTheSavedBackgroundAndSavesTheClock() {
        // Overrides the clock id 2 from savedChoices with 0, so the pager starts on the first face
        // and one next followed by save stores 1.
        Prefs.putInt(RuntimeEnvironment.getApplication(), Constants.clockIdKey, 0);
        ClockActivity activity = open(ClockActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertTrue(activity.findViewById(R.id.themebg).getBackground() instanceof BitmapDrawable);
        assertSavedClockDrawn(pager.getChildAt(0));
        click(activity, R.id.nextButton);
        click(activity, R.id.SaveButton);
        assertEquals(1, Prefs.getInt(activity, Constants.clockIdKey, 0));
        assertTrue(activity.isFinishing());
    }
}
