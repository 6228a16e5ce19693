/*
 * Runs a live wallpaper that draws an analogue clock over a background image about every 16 ms and
 * plays an hourly chime. The service keeps the cached bitmaps, the theme and background indices,
 * the chime flag and the media player, and ClockEngine reads and replaces them directly.
 * onCreateEngine builds the engine, whose constructor posts the first frame, then measures the
 * display and loads the first images. Each draw reads preferences, decodes any cached bitmap that
 * is null, paints background, dial and hands with stacked canvas rotations, and may start the
 * chime. Visibility changes start or stop the frame loop, and becoming visible drops every cached
 * bitmap so draw decodes it again.
 */
package com.solviria.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solviria.clock.util.Constants;
import com.solviria.clock.util.DebugLog;
import com.solviria.clock.util.Prefs;
import com.solviria.clock.util.Utils;

import java.util.Calendar;

public class MyWallpaperService extends WallpaperService {
    /**
     * A null entry marks an image that draw or loadBitmaps must decode again from the Constants
     * name arrays.
     */
    private Bitmap backgroundBitmap,dialBitmap, hourBitmap, minuteBitmap, secondBitmap;
    /**
     * Size the background is scaled to: the display size at first, then the surface size from
     * onSurfaceChanged.
     */
    private int viewWidth, viewHeight;
    /**
     * Display size in pixels set in onCreateEngine; the dial and hands are centred on half of
     * these values.
     */
    public static int screenWidth, screenHeight;
    /**
     * Second-hand angle in degrees from 12 o'clock, from 0 up to just under 360.
     */
    float secondsAngle = 0;
    /**
     * Indices into the Constants name arrays, refreshed from preferences by draw and loadBitmaps;
     * an index past an array's end makes the lookup throw.
     */
    int themeIndex = 0, backgroundIndex = 0;
    /**
     * True from the start of a chime until it ends or the wallpaper is hidden or destroyed, so
     * later frames in the same hour do not start it again.
     */
    private Boolean soundPlaying = false;
    /**
     * Player for the chime, replaced by playSound and released when the wallpaper is hidden.
     */
    private MediaPlayer mediaPlayer;
    private ClockEngine engine;
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Draws frames through a Handler bound to the thread that created the engine and owns the
     * chime counters, while sharing the image and sound state of the outer service.
     */
    private class ClockEngine extends Engine {
        private Paint paint;
        private boolean visible = true;
        private final Handler handler = new Handler();
        /**
         * Each run draws one frame, and draw posts this runnable again while visible, which forms
         * the frame loop.
         */
        private final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        /**
         * chimeCount is how many times the chime should sound for this hour; playCount is how many
         * times it has started.
         */
        int chimeCount = 1,playCount = 0;

        public ClockEngine() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Posting here starts the frame loop as soon as the engine exists.
            handler.post(drawRunnable);
        }

        private void draw() {
            // Indices are read every frame, but cached bitmaps are only decoded while null, so a
            // new theme or background appears after a visibility change or a touch reloads them.
            themeIndex = Prefs.getInt(getApplicationContext(),Constants.clockIdKey, 0);
            backgroundIndex = Prefs.getInt(getApplicationContext(),Constants.bgIdKey, 0);
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // The clock is drawn square at the stored size, by default half of
                    // Constants.maxClockSize; the ClockPos value moves it vertically from screen
                    // centre.
                    int mScaledWidth = Prefs.getInt(getApplicationContext(), "Rose Clock: PREF_TextSize", Constants.maxClockSize / 2);
                    int mScaledHeight = mScaledWidth;
                    int mTransY = Prefs.getInt(getApplicationContext(), "Rose Clock: PREF_ClockPos", 0);

                    int hours,minute,second,milliSec;
                    Calendar mCalendar = Calendar.getInstance();
                    // Calendar.HOUR runs from 0 to 11, so noon and midnight both give 0.
                    hours = mCalendar.get(Calendar.HOUR);
                    minute = mCalendar.get(Calendar.MINUTE);
                    second = mCalendar.get(Calendar.SECOND);
                    milliSec = mCalendar.get(Calendar.MILLISECOND);

                    if (backgroundBitmap == null)
                        backgroundBitmap = loadBackground();
                    canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

                    if (dialBitmap == null)
                        dialBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.dialNames[themeIndex]);
                    if (hourBitmap == null)
                        hourBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.hourHandNames[themeIndex]);
                    if (minuteBitmap == null)
                        minuteBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.minuteHandNames[themeIndex]);
                    if (secondBitmap == null)
                        secondBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.secondHandNames[themeIndex]);

                    // Every bitmap is scaled to the clock size on each frame and centred on the
                    // same point used as the rotation pivot, so the hands turn around the dial's
                    // centre.
                    Bitmap bitmap = Utils.scaleBitmap(dialBitmap, mScaledWidth, mScaledHeight);
                    canvas.drawBitmap(bitmap, screenWidth / 2 - bitmap.getWidth() / 2,
                            screenHeight / 2 - bitmap.getHeight() / 2 + mTransY, paint);
                    // canvas rotations add up, so each later one turns by the difference to the previous angle
                    int hourAngle = hours * 30 + minute / 2;
                    // With integer division the hour hand moves one degree every two minutes; at
                    // 3:40:30 the angle is 3*30 + 40/2 = 110.
                    canvas.rotate(hourAngle, screenWidth / 2,
                            screenHeight / 2 + mTransY);


                    bitmap = Utils.scaleBitmap(hourBitmap, mScaledWidth, mScaledHeight);
                    canvas.drawBitmap(bitmap, screenWidth / 2 - bitmap.getWidth() / 2,
                            screenHeight / 2 - bitmap.getHeight() / 2 + mTransY, paint);

                    // At 3:40:30 this is 40*6 + 30/10 = 243, so the canvas turns a further 243 -
                    // 110 = 133 degrees.
                    int minuteAngle = minute * 6 + second / 10;
                    canvas.rotate(minuteAngle - hourAngle, screenWidth / 2,
                            screenHeight / 2 + mTransY);

                    bitmap = Utils.scaleBitmap(minuteBitmap, mScaledWidth, mScaledHeight);
                    canvas.drawBitmap(bitmap, screenWidth / 2 - bitmap.getWidth() / 2,
                            screenHeight / 2 - bitmap.getHeight() / 2 + mTransY, paint);

                    // secondBitmap is drawn only while secondHandKey is on, which is the
                    // default.
                    if (Prefs.getBoolean(getApplicationContext(), Constants.secondHandKey,
                            true)) {
                        if (Prefs.getBoolean(getBaseContext(), Constants.secondAnimKey,
                                false)) {
                            // Smooth mode adds the millisecond fraction: at 30.500 s the angle is
                            // 180 + 3 = 183 instead of 180.
                            secondsAngle = (second * 6 )+ (milliSec * 6f / 1000f);

                        } else {
                            secondsAngle = (second * 6 );
                        }

                        // Continuing 3:40:30 with the angle at 180, this turns by 180 - 243 = -63
                        // so the total rotation is 180.
                        canvas.rotate(secondsAngle - minuteAngle, screenWidth / 2, screenHeight / 2
                                + mTransY);
                        bitmap = Utils.scaleBitmap(secondBitmap, mScaledWidth, mScaledHeight);
                        canvas.drawBitmap(bitmap, screenWidth / 2 - bitmap.getWidth()/2,
                                screenHeight / 2 - bitmap.getHeight()/2 + mTransY, paint);
                    }

                    // Any value other than -1 from Utils.getCurrentHour starts a chime sequence,
                    // unless soundPlaying shows one is already under way.
                    int hour = Utils.getCurrentHour();
                    if (hour != -1 && !soundPlaying) {
                        soundPlaying = true;
                        playCount = 0;
                        // 0 stands for twelve o'clock
                        if(hour == 0)
                            chimeCount = 12;
                        else
                            chimeCount = hour;
                        playSound(getApplicationContext());
                    }

                }
            }finally {
                // The canvas is posted only if lockCanvas returned one, and an
                // IllegalArgumentException from posting is ignored so the loop keeps going.
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    }catch (IllegalArgumentException e){}
                }
            }
            // Removing pending runs before reposting collapses extra queued frames, such as the
            // one onVisibilityChanged posts right after calling draw, back to a single pending
            // frame.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                // A 16 ms delay gives roughly 60 frames a second.
                handler.postDelayed(drawRunnable, 16);
            }
        }

        /**
         * With sound on in preferences, replaces any existing player with a new one for
         * R.raw.clock_work and starts it. With sound off, stops and releases the player and clears
         * soundPlaying. Any exception is printed and not passed on.
         */
        private void playSound(Context context) {
            try {
                Boolean isSound = Prefs.getBoolean(getBaseContext(), Constants.soundKey, true);
                DebugLog.log("ISSound", "ISSound=" + isSound);
                if (isSound) {
                    try {
                        // An existing player is stopped if it is playing and released either way,
                        // then the reference is dropped before a new one is created.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer = MediaPlayer.create(context,R.raw.clock_work);

                    // For hour 3: starting sets playCount to 1, completions at 1 and 2 replay and
                    // raise it to 3, and the third completion clears soundPlaying, so the chime
                    // sounds three times.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer player)
                        {
                            // replay the chime until it has sounded once per hour
                            if (playCount < chimeCount) {
                                player.seekTo(0);
                                player.start();
                                playCount++;
                                if(playCount > chimeCount){
                                    playCount=0;
                                    soundPlaying = false;
                                }
                            }else{
                                soundPlaying = false;
                            }

                        }
                    });
                    mediaPlayer.setScreenOnWhilePlaying(true);
                    soundPlaying = true;
                    mediaPlayer.start();
                    playCount++;
                } else {
                    try {
                        soundPlaying = false;
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Only the background is rebuilt for the new size; hand bitmaps are scaled on every
            // frame and need no reload.
            viewWidth = width;
            viewHeight = height;
                backgroundBitmap = loadBackground();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible and the pending runs stops draw from posting further frames after
            // the surface is gone.
            visible = false;
            try {
                handler.removeCallbacks(drawRunnable);
            } catch (Exception E) {
                E.printStackTrace();
            }
            soundPlaying = false;
            try {
                // The player is stopped and released only while playing, and the reference is
                // dropped afterwards unless stopping threw, which returns early.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
                return;
            }
            try {
                if (mediaPlayer != null) {
                    mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // A touch reloads the background and all hand images, picking up a theme chosen since
            // they were cached.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                backgroundBitmap = loadBackground();
                loadBitmaps();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Becoming visible recycles and nulls every cached bitmap, then draws at once and
            // restarts the loop.
            if (visible) {
                try {
                    if (dialBitmap != null) {
                        dialBitmap.recycle();
                        dialBitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (hourBitmap != null) {
                        hourBitmap.recycle();
                        hourBitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (minuteBitmap != null) {
                        minuteBitmap.recycle();
                        minuteBitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (secondBitmap != null) {
                        secondBitmap.recycle();
                        secondBitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (backgroundBitmap != null) {
                        backgroundBitmap.recycle();
                        backgroundBitmap = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The background is rebuilt here before draw; the hand bitmaps stay null until
                // draw decodes them.
                backgroundBitmap = loadBackground();
                draw();
                handler.post(drawRunnable);
            } else {
                // Hiding stops the loop and releases the player, which also cuts off a chime in
                // progress.
                handler.removeCallbacks(drawRunnable);
                soundPlaying = false;
                try {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes all four hand images for the stored theme and replaces the cached ones; an exception
     * is printed and leaves any image not yet assigned as it was.
     */
    private void loadBitmaps() {
        try {
            themeIndex = Prefs.getInt(getApplicationContext(),Constants.clockIdKey, 0);

            dialBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.dialNames[themeIndex]);
            hourBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.hourHandNames[themeIndex]);
            minuteBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.minuteHandNames[themeIndex]);
            secondBitmap =Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.secondHandNames[themeIndex]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The display size must be read before loadBackground, which scales to the viewWidth and
     * viewHeight copied from it.
     */
    public WallpaperService.Engine onCreateEngine() {
        engine = new ClockEngine();
        decodeOptions.outHeight = 100;
        decodeOptions.outWidth = 100;
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
         screenWidth = mMetrics.widthPixels;
         screenHeight = mMetrics.heightPixels;
        viewWidth = screenWidth;
        viewHeight = screenHeight;
        backgroundBitmap = loadBackground();
        loadBitmaps();
        return engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                soundPlaying = false;
            }
        } catch (IllegalStateException ise) {

        }
    }

    /**
     * Recycles the cached background, decodes the one for backgroundIndex into the field and
     * returns Utils.scaleBitmapCover of it at viewWidth by viewHeight. Callers store that result
     * back in backgroundBitmap.
     */
    public Bitmap loadBackground() {
        try {
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
                System.gc();
            }
            backgroundBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.backgroundNames[backgroundIndex]);
        } catch (OutOfMemoryError e) {
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
                System.gc();
            }
            backgroundBitmap = Utils.loadEncryptedBitmap(getApplicationContext(),"working", Constants.backgroundNames[backgroundIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Utils.scaleBitmapCover(backgroundBitmap, viewWidth, viewHeight);
    }
}
