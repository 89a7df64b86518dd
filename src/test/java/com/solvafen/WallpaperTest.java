/*
 * Runs the live wallpaper engine without the app's screens and inspects what it draws.
 * ShadowSurfaceHolder replaces the engine's surface: each canvas lock hands out a canvas on one
 * shared 360 by 640 bitmap and counts a frame, and posting does nothing. Before each test, setUp
 * clears that bitmap and the frame count and writes the preferences the engine reads: a solid
 * green background, no photo and red text. Red pixels therefore mark text and green marks bare
 * background, and under the mdpi qualifier one dp is one pixel, so the bitmap matches the screen.
 */
package com.solvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.solvafen.service.MyWallpaperService;
import com.solvafen.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = WallpaperTest.ShadowSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private static final int GREEN = 0xFF00FF00;
    private static final int BLUE = 0xFF0000FF;

    /** Stands in for the device's surface: the engine draws into the test's own bitmap. */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class ShadowSurfaceHolder {
        /**
         * These fields are static because Robolectric creates the shadow instances itself; the
         * test reaches them only through the class.
         */
        static Bitmap screen;
        static int frames;

        @Implementation
        protected Canvas internalLockCanvas(Rect dirty, boolean hardware) {
            // Every lock counts as one drawn frame, which the timing test uses to count redraws.
            frames++;
            return new Canvas(screen);
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        ShadowSurfaceHolder.screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        ShadowSurfaceHolder.frames = 0;
        // This is the package's default preferences file; commit writes synchronously, so the
        // engine sees the values as soon as it starts.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.solvafen_preferences", 0);
        prefs.edit().putBoolean("clock_use_bg_image", false).putInt("clock_bg_color", GREEN)
                .putInt("clock_font_color", Color.RED).commit();
    }

    /** Starts the wallpaper as Android does, without the app's screens, and lets it draw. */
    private static WallpaperService.Engine startWallpaper() {
        // Emptying the shared Constants lists checks that the engine can draw even when no screen
        // has filled them.
        Constants.getInstance().bgIds.clear();
        Constants.getInstance().skinIds.clear();
        Constants.getInstance().fonts.clear();
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        // Idling runs the drawing posted at start, giving exactly one frame.
        shadowOf(Looper.getMainLooper()).idle();
        return engine;
    }

    private static int pixel(int x, int y) {
        return ShadowSurfaceHolder.screen.getPixel(x, y);
    }

    /** Top and bottom rows holding the text colour, and how many pixels have it. */
    private static int[] text() {
        // top and bottom stay -1 and count stays 0 when no pixel is exactly red.
        int top = -1, bottom = -1, count = 0;
        for (int y = 0; y < 640; y++)
            for (int x = 0; x < 360; x++)
                if (pixel(x, y) == Color.RED) {
                    if (top < 0) top = y;
                    bottom = y;
                    count++;
                }
        return new int[]{top, bottom, count};
    }

    @Test
    public void wallpaperStartedOnItsOwnDrawsTheSavedColourSkinAndText() {
        startWallpaper();
        assertEquals(1, ShadowSurfaceHolder.frames);
        assertEquals(GREEN, pixel(2, 2));
        assertTrue(Color.green(pixel(180, 320)) < 100); // the skin
        // More than 100 red pixels show that text was drawn.
        assertTrue(text()[2] > 100);
    }

    @Test
    public void redrawsEveryFiveSecondsWhileVisibleAndRereadsPreferencesWhenShown() {
        WallpaperService.Engine engine = startWallpaper();
        // Five seconds of looper time yield one more frame, giving 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, ShadowSurfaceHolder.frames);

        // While hidden, ten seconds pass with no new frame, even though the background colour was
        // changed to blue.
        engine.onVisibilityChanged(false);
        prefs.edit().putInt("clock_bg_color", BLUE).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, ShadowSurfaceHolder.frames);

        // Becoming visible draws at once with the preferences read again, so the corner turns
        // blue.
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BLUE, pixel(2, 2));
    }

    @Test
    public void missingCachedPhotoFallsBackToTheFirstPictureAndSavesIt() {
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.png").delete();
        // With no cached photo, the engine must draw the first picture instead and store 1 under
        // clock_bg_image.
        prefs.edit().putBoolean("clock_use_bg_image", true).putInt("clock_bg_image", 0).commit();
        startWallpaper();
        assertEquals(0xFF1B5E20, pixel(2, 2)); // bg1
        assertEquals(1, prefs.getInt("clock_bg_image", 0));
    }

    @Test
    public void hiddenWeekdayAndDateLeaveOnlyTheTime() {
        startWallpaper();
        int[] all = text();
        prefs.edit().putBoolean("clock_week", false).putBoolean("clock_date", false).commit();
        // The bitmap is cleared to transparent so red left over from the first draw cannot be
        // counted again.
        ShadowSurfaceHolder.screen.eraseColor(0);
        startWallpaper();
        int[] time = text();
        // With weekday and date hidden, the text starts lower, ends higher and has fewer red
        // pixels than with all of it shown.
        assertTrue(time[0] > all[0]);
        assertTrue(time[1] < all[1]);
        assertTrue(time[2] < all[2]);
    }

    @Test
    public void positionAndSizePlaceAndScaleTheSkin() {
        // Position -1 with size 10 puts the skin at the top and stretches it out to x = 4, while
        // the bottom row stays bare.
        prefs.edit().putInt("clock_position", -1).putInt("clock_size", 10).commit();
        startWallpaper();
        assertTrue(Color.green(pixel(180, 2)) < 100);
        assertTrue(Color.green(pixel(4, 90)) < 100); // full width at size 10
        assertEquals(GREEN, pixel(180, 637));

        // Position 1 with size 5 moves the skin to the bottom and leaves x = 4 at y = 600 bare,
        // because the half-width skin does not reach that far.
        prefs.edit().putInt("clock_position", 1).putInt("clock_size", 5).commit();
        startWallpaper();
        assertTrue(Color.green(pixel(180, 637)) < 100);
        assertEquals(GREEN, pixel(180, 2));
        assertEquals(GREEN, pixel(4, 600)); // half width at size 5
    }
}
