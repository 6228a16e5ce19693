/*
 * Runs the live wallpaper service with native graphics and ShadowEngine, so each frame is drawn
 * into ShadowEngine.frame and tests read pixel colours at chosen angles and radii from its centre.
 * setClock shifts the default time zone until local time reads a chosen time on a 12-hour dial.
 * start creates the service and engine, sets that time and idles the main looper so a frame is
 * drawn. The tests cover the background, dial and hands, the second-hand setting, reloading
 * choices on touch, and the hourly chime with its MediaPlayer.
 */
package com.solviria.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.solviria.clock.util.Constants;
import com.solviria.clock.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEngine.class)
public class WallpaperTest {
    /**
     * 43,200,000 ms.
     */
    private static final long TWELVE_HOURS = 12 * 3600_000L;
    /**
     * Captured when the test instance is built, so restoreZone can put the zone back after
     * setClock has replaced it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private MyWallpaperService service;

    /** Moves the local clock so that it reads the given time on the 12-hour dial now. */
    private static void setClock(int hour, int minute, int second) {
        // For 3:40:30 this is ((180 + 40) * 60 + 30) * 1000 = 13,230,000 ms.
        long wanted = ((hour * 60L + minute) * 60 + second) * 1000;
        // The current time modulo twelve hours is the UTC time on a 12-hour dial, so this offset
        // makes local time equal wanted on that dial; it is under twelve hours either way and fits
        // in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - System.currentTimeMillis() % TWELVE_HOURS), "test"));
    }

    @Before
    public void surface() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Sized to the display, so the bitmap's centre is the centre that assertColorAt measures
        // from.
        ShadowEngine.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Saves a clock size of 300 before each test, so every test draws the dial at the same
        // size.
        Prefs.putInt(context, "Rose Clock: PREF_TextSize", 300);
        // Gives the chime resource a 1000 ms duration with no preparation delay in
        // ShadowMediaPlayer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName()
                + "/" + R.raw.clock_work), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Starts the wallpaper; its first frame is drawn at the given time. */
    private WallpaperService.Engine start(int hour, int minute, int second) {
        service = Robolectric.setupService(MyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // The time is set after the engine exists and before the idle, so the first drawn frame
        // reads it.
        setClock(hour, minute, second);
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    /**
     * Angle runs clockwise from twelve o'clock; x = cx + r·sin and y = cy − r·cos, so angle 180 at
     * radius 130 samples 130 px straight below the centre.
     */
    private static void assertColorAt(String color, int angle, int radius) {
        Bitmap frame = ShadowEngine.frame;
        double rad = Math.toRadians(angle);
        int x = (int) Math.round(frame.getWidth() / 2 + radius * Math.sin(rad));
        int y = (int) Math.round(frame.getHeight() / 2 - radius * Math.cos(rad));
        assertEquals(Integer.toHexString(Color.parseColor(color)), Integer.toHexString(frame.getPixel(x, y)));
    }

    @Test
    public void drawsBackgroundDialAndEachHandAtItsAngle() {
        // At 3:40:30 the second hand points to 180°, the minute hand to 40.5 × 6 = 243° and the
        // hour hand to (3 + 40.5/60) × 30 ≈ 110°, the angles sampled below.
        start(3, 40, 30);
        assertEquals(Color.parseColor("#1565C0"), ShadowEngine.frame.getPixel(2, 2));
        assertColorAt("#FFF8E1", 0, 60);
        assertColorAt("#212121", 110, 60);
        assertColorAt("#424242", 243, 100);
        assertColorAt("#D50000", 180, 130);
    }

    @Test
    public void secondHandOnlyWhileItsSettingIsOnAndTouchReloadsTheChoices() {
        Prefs.putBoolean(context, Constants.secondHandKey, false);
        WallpaperService.Engine engine = start(3, 40, 30);
        // With the second hand off, its position at 180° shows the same colour as the empty dial
        // at 0°.
        assertColorAt("#FFF8E1", 180, 130);
        Prefs.putInt(context, Constants.clockIdKey, 1);
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling 16 ms gives the engine time to draw a frame after the touch; the hour-hand pixel
        // must then show the colour of clock 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertColorAt("#1A237E", 110, 60);
    }

    @Test
    public void chimesTheHourOncePerHourOnTheDialWhileTheSettingIsOn() {
        WallpaperService.Engine engine = start(3, 0, 0);
        // Moved five seconds past the hour after the first frame; the chime must still be playing
        // 2900 ms later and must have stopped after 200 ms more.
        setClock(3, 0, 5);
        MediaPlayer player = ReflectionHelpers.getField(service, "mediaPlayer");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(player.isPlaying());
        // Hiding the wallpaper must release the player and clear the service's field.
        engine.onVisibilityChanged(false);
        assertNull(ReflectionHelpers.getField(service, "mediaPlayer"));

        // With sound off, a new start must create no player at all.
        Prefs.putBoolean(context, Constants.soundKey, false);
        start(3, 0, 0);
        assertNull(ReflectionHelpers.getField(service, "mediaPlayer"));
    }
}
