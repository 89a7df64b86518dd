/*
 * Holds app-wide lists of background and preview drawables, clock skins, fonts and colours behind
 * one lazily created instance, plus helpers that open the live-wallpaper chooser, the more-apps
 * page, sharing and the privacy policy. loadResources and loadFonts refill their lists from
 * scratch, and the colour list is filled from outside, so callers should read these lists by index
 * only after they are loaded. Saved settings store indexes into these lists, so the order of each
 * list matters.
 */
package com.solvafen.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;

import com.solvafen.R;
import com.solvafen.service.MyWallpaperService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The clock's pictures, skins, fonts and colours, and the home screen's outgoing actions.
 */
public class Constants {

    private static Constants instance;

    /**
     * Index 0 of both background lists is the "pick from gallery" entry.
     */
    public ArrayList<Integer> bgIds = new ArrayList<>();
    /**
     * Parallel to bgIds: the same index gives the full picture and its small preview.
     */
    public ArrayList<Integer> bgPreviewIds = new ArrayList<>();
    public ArrayList<Integer> skinIds = new ArrayList<>();
    public ArrayList<Typeface> fonts = new ArrayList<>();
    /**
     * Filled by ColorsParser from assets/colors.xml, e.g. "#FFFFFF".
     */
    public ArrayList<String> colors = new ArrayList<>();

    private static final String[] FONT_FILES = {"DejaVuSans.ttf", "DejaVuSans-Bold.ttf",
            "DejaVuSansMono.ttf", "DejaVuSerif.ttf"};

    public static Constants getInstance() {
        if (instance == null)
            instance = new Constants();
        return instance;
    }

    public void loadResources(Context context) {
        // Clearing first keeps a second call from doubling every list.
        bgIds.clear();
        bgPreviewIds.clear();
        skinIds.clear();

        Collections.addAll(bgIds, R.drawable.gallery, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
                R.drawable.bg4, R.drawable.bg5);
        Collections.addAll(bgPreviewIds, R.drawable.gallery, R.drawable.bg1_preview, R.drawable.bg2_preview,
                R.drawable.bg3_preview, R.drawable.bg4_preview, R.drawable.bg5_preview);
        Collections.addAll(skinIds, R.drawable.skin1, R.drawable.skin2, R.drawable.skin3, R.drawable.skin4);
    }

    public void loadFonts(Context context) {
        fonts.clear();
        for (String file : FONT_FILES)
            fonts.add(Typeface.createFromAsset(context.getAssets(), "fonts/" + file));
    }

    public int getColor(int index) {
        // Parses the stored string, so "#FFFFFF" gives 0xFFFFFFFF; an unknown format makes
        // parseColor throw IllegalArgumentException, and an index past the end of the list throws
        // as well.
        return Color.parseColor(colors.get(index));
    }

    public void setWallpaper(Activity activity) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Naming MyWallpaperService makes the system chooser open on this app's wallpaper rather
        // than on the full list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, MyWallpaperService.class));
        activity.startActivity(intent);
    }

    public void moreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.moreAppsUrl))));
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shareText resource takes the package name as its format argument.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shareText, activity.getPackageName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public void privacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacyPolicyUrl))));
    }
}
