/*
 * Runs the home screen. It wires four buttons and a privacy link to actions, and swaps a native ad
 * container with a clock panel. The set wallpaper, edit and back actions are first offered to
 * CMSMain and run here only when it returns false. When it returns true,
 * takeoverADhiddenForActionID starts the action for the matching action ID. refreshNativeAd and
 * removeNative keep the ad container and the clock from showing together, driven by the native
 * callbacks and onStop.
 */
package com.solvafen.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cms.CMSMain;
import com.solvafen.MasterActivity;
import com.solvafen.R;
import com.solvafen.adapters.AdapterWithNative;
import com.solvafen.helpers.LoadingManagerNEW;
import com.solvafen.service.MyWallpaperService;
import com.solvafen.utils.Constants;

public class MainActivity extends MasterActivity implements View.OnClickListener {

    /**
     * Filled while an ad is shown, with clockCL hidden; removeNative reverses both.
     */
    private ConstraintLayout nativeContainer;
    private ConstraintLayout clockCL;
    private AdapterWithNative.NativeAdSettings nativeAdSettings;
    /**
     * Time of the last accepted click from SystemClock.elapsedRealtime, shared by the more and
     * share buttons; elapsedRealtime counts from boot, so the starting 0 lets the first click
     * through.
     */
    private long mLastClickTime = 0;//safety mechanism

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LoadingManagerNEW.getInstance().onCreate(this);
        //load resources and fonts
        Constants.getInstance().loadResources(getApplicationContext());
        Constants.getInstance().loadFonts(getApplicationContext());

        //declare the panels
        clockCL = findViewById(R.id.clockCL);
        TextView privacyTV = findViewById(R.id.txtPrivacyPolicy);
        nativeContainer = findViewById(R.id.nativeContainer);
        // Colors and CTA shape flags for the home native ad, built once here and reused by each
        // refreshNativeAd call.
        nativeAdSettings = new AdapterWithNative.NativeAdSettings(
                getResources().getBoolean(R.bool.nativeSingleCtaRadius),
                getResources().getBoolean(R.bool.nativeSingleCtaStroke),
                getResources().getColor(R.color.homeADBgdColor),
                getResources().getColor(R.color.homeADTitleColor),
                getResources().getColor(R.color.homeADCtaTextColor),
                getResources().getColor(R.color.homeADCtaBgdColor),
                getResources().getColor(R.color.homeADCtaStrokeColor));
        findViewById(R.id.btnSetWallpaper).setOnClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.btnMoreWallpapers).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        privacyTV.setPaintFlags(privacyTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyTV.setText(getString(R.string.privacyPolicyText));
        privacyTV.setTextColor(getResources().getColor(R.color.privacyPolicyTextColor));
        privacyTV.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // A true result means CMSMain took the action, so nothing runs now and
            // takeoverADhiddenForActionID starts it for the same action ID.
            case R.id.btnSetWallpaper:
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_set_wallpaper)))
                    Constants.getInstance().setWallpaper(this);
                break;
            case R.id.btnEdit:
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_edit)))
                    startActivity(new Intent(this, EditActivity.class));
                break;
            case R.id.btnMoreWallpapers:
                // More and share share one throttle, so a tap on either within 1.5 s of an
                // accepted tap on the other is dropped.
                if (!isCrazyTesterClickDetected()) {
                    Constants.getInstance().moreApps(this);
                }
                break;
            case R.id.btnShare:
                if (!isCrazyTesterClickDetected()) {
                    Constants.getInstance().shareApp(this);
                }
                break;
            case R.id.txtPrivacyPolicy:
                Constants.getInstance().privacyPolicy(this);
                break;
        }
    }

    /**
     * On a true result the activity stays open and finishes from takeoverADhiddenForActionID with
     * the exit action ID.
     */
    public void onBackPressed() {
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit)))
            this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped while finishing; otherwise CMSMain decides whether the ad gives way to the
        // clock.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd())
                removeNative();
        }
    }

    /**
     * A true displayAd result means the container holds an ad, so the clock goes INVISIBLE and
     * keeps its layout space; false falls back to the clock.
     */
    private void refreshNativeAd() {
        if (!MasterActivity.displayAd(this, nativeContainer, nativeAdSettings, true))
            removeNative();
        else
            clockCL.setVisibility(View.INVISIBLE);
    }

    private void removeNative() {
        nativeContainer.setVisibility(View.GONE);
        clockCL.setVisibility(View.VISIBLE);
    }

    /**
     * Loads only when the nativeMain flag is on and no ad is shown, so an ad already on screen is
     * not replaced on each availability call.
     */
    public void nativeAvaiableForActionID(String action) {
        super.nativeAvaiableForActionID(action);
        if (getResources().getBoolean(R.bool.nativeMain))
            if (nativeContainer.getVisibility() == View.GONE)
                refreshNativeAd();
    }

    public void nativeDidClick(String action) {
        super.nativeDidClick(action);
        refreshNativeAd();
    }

    /**
     * The exit ID is matched case-sensitively, the other two ignoring case; for set wallpaper this
     * path opens the system live wallpaper picker with MyWallpaperService as the component, not
     * Constants.setWallpaper.
     */
    public void takeoverADhiddenForActionID(String action) {
        super.takeoverADhiddenForActionID(action);
        if (action.equals(getString(R.string.cms_app_exit))) {
            this.finish();
        } else if (action.equalsIgnoreCase(getString(R.string.cms_set_wallpaper))) {
            Intent live_wallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            live_wallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, MyWallpaperService.class));
            startActivity(live_wallpaper);
        } else if (action.equalsIgnoreCase(getString(R.string.cms_edit))) {
            startActivity(new Intent(this, EditActivity.class));
        }
    }

    /**
     * Example: an accepted click at 10000 ms stores 10000; a click at 11000 gives 1000 < 1500 and
     * returns true without storing, and one at 11600 gives 1600, returns false and stores 11600.
     */
    private boolean isCrazyTesterClickDetected() {
        //Mis-use detection. Crazy testers should press only once, slowly. 1.5s allows 40 clicks per minute
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    @Override
    public void optionsReady() {
        super.optionsReady();
        TextView withdraw = findViewById(R.id.withdrawT);
        // Visibility is set on each options callback; when shown, the link copies the privacy
        // link's underline and color.
        if (CMSMain.shouldShowWithdraw()) {
            withdraw.setVisibility(View.VISIBLE);
            withdraw.setPaintFlags(withdraw.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            withdraw.setTextColor(getResources().getColor(R.color.privacyPolicyTextColor));
            withdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingManagerNEW.getInstance().withdrawConsent(MainActivity.this, MainActivity.this);
                }
            });
        } else {
            withdraw.setVisibility(View.GONE);
        }
    }
}
