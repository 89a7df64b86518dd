/*
 * Sets up the app at process start: it measures the screen into static fields, starts the CMS with
 * two flags from resources, then parses colors. Any exception thrown while parsing colors is
 * printed and otherwise ignored.
 */
package com.solvafen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.cms.CMSMain;
import com.solvafen.parsers.ColorsParser;

public class UIApplication extends MultiDexApplication {
    /**
     * Filled by getScreenSizeInInches, first during onCreate; they stay 0 until then.
     */
    public static float scale;
    public static float HEIGHT;
    public static float WIDTH;
    public static double inches;
    public static double screenInches;

    @Override
    public void onCreate() {
        super.onCreate();

        screenInches = getScreenSizeInInches(getApplicationContext());
        CMSMain.startCMS(getResources().getBoolean(R.bool.CMSfromServer), getResources().getBoolean(R.bool.crossPromotion)); // start cms

        loadColors();
    }

    private void loadColors() {
        ColorsParser parser = new ColorsParser(getApplicationContext());
        try {
            // A parsing failure is only printed, so startup continues with whatever colors were
            // loaded.
            parser.parse();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static double getScreenSizeInInches(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // These terms feed the returned diagonal, while inches below is taken from the resources
        // metrics.
        double x = Math.pow((double) dm.widthPixels / dm.densityDpi, 2);
        double y = Math.pow((double) dm.heightPixels / dm.densityDpi, 2);
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        double screenDiagonal = Math.sqrt(
                (metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels)
                );
        // Example: 1080x1920 pixels at 480 dpi gives about 2203 / 480 ≈ 4.59 inches, so scale
        // stays at the density.
        inches = screenDiagonal / metrics.densityDpi;
        scale = metrics.density;
        // Example: 1600x2560 at 240 dpi gives about 12.6 inches, above 9, so a density of 1.5
        // doubles to a scale of 3.0.
        if (inches > 9) {
            scale = scale * 2.0f;
        }
        else if (inches > 6) {
            scale = (float) (scale * 1.5);
        }
        Display display = wm.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        return Math.sqrt(x + y);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
