/*
 * Works as a launcher in the form of one Robolectric test with native graphics. By default it
 * builds the activity named by the manifest's launch intent, draws its decor view into a bitmap
 * and saves it. With the start property set to wallpaper, it sets ShadowEngine.frame to a
 * display-sized bitmap, creates the service's engine, idles the main looper and saves that bitmap.
 * Either way the PNG goes under target/screens and its absolute path is printed.
 */
package com.solviria.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=RunApp` opens the launcher activity that the manifest names and
 * saves its screen; with -Dstart=wallpaper it starts the wallpaper as the picker would and saves
 * a frame. Each prints the PNG's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEngine.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap screen;
        String name;
        if ("wallpaper".equals(System.getProperty("start"))) {
            // The frame is set before the engine exists, so any drawing into ShadowEngine.frame
            // during creation and idling lands in the saved bitmap.
            screen = ShadowEngine.frame = Bitmap.createBitmap(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
            WallpaperService service = Robolectric.setupService(MyWallpaperService.class);
            service.onCreateEngine();
            shadowOf(Looper.getMainLooper()).idle();
            name = "wallpaper";
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // The decor view has its size after setup and idling, and a zero size would make
            // createBitmap throw.
            screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            // All dots are removed from the short class name, so .DashboardActivity gives
            // DashboardActivity.png.
            name = launch.getComponent().getShortClassName().replace(".", "");
        }
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
