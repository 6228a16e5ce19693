/*
 * Replaces WallpaperService.Engine.getSurfaceHolder with a proxy holder whose lockCanvas returns a
 * Canvas over the static frame bitmap, so what the engine draws lands in frame, where tests read
 * its pixels.
 */
package com.solviria.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/** Gives the wallpaper engine, which Robolectric never attaches, a surface drawing on frame. */
@Implements(WallpaperService.Engine.class)
public class ShadowEngine {
    /**
     * Shared by every engine; WallpaperTest creates it before each test, and it must exist before
     * anything calls lockCanvas.
     */
    public static Bitmap frame;

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        // Each lockCanvas gets a new Canvas over the same bitmap, so a later frame paints over the
        // earlier one; any other holder call returns null.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);
    }
}
