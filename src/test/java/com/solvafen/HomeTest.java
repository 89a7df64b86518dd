/*
 * Drives the home screen (MainActivity) under Robolectric: each test builds the activity, clicks
 * its views or calls its CMS callbacks directly, and reads the intent it started from the
 * activity's shadow. The home helper advances the main-looper clock two seconds after setup, so
 * the first click in a test is not swallowed by the tap guard. The next helper returns the most
 * recently started intent, or null when nothing was started. CMSMain keeps consent in a static
 * field, so resetCms clears it after every test and one test's answer cannot leak into the next.
 */
package com.solvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cms.CMSMain;
import com.solvafen.activity.EditActivity;
import com.solvafen.activity.MainActivity;
import com.solvafen.helpers.LoadingManagerNEW;
import com.solvafen.service.MyWallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A real device has been up for far longer than the 1.5 s debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    private Intent next(MainActivity home) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so two calls in
        // a row see two different starts; null means the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    @After
    public void resetCms() {
        // Passing a null activity skips the optionsReady callback, because the instanceof check in
        // setConsent fails on null, so only the static flag is reset.
        CMSMain.setConsent(null, false);
    }

    @Test
    public void loadingOverlayIsUpUntilTheCmsReportsTheStartInterstitial() {
        // Pausing the looper holds work posted during create, such as the callbacks CMSActivity
        // posts once the CMS has started, until idle runs it. That way the overlay can be seen
        // before anything dismisses it.
        shadowOf(Looper.getMainLooper()).pause();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // The latest dialog right after create is the loading overlay.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Running the queued work dismisses the overlay; the rest of the test replays the
        // callbacks by hand to check each path.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        MainActivity home = controller.start().resume().get();
        // A cmsStarted call for the start action raises the overlay again, and the matching
        // interstitial-available callback takes it down.
        LoadingManagerNEW.getInstance().cmsStarted(home, true, home.getString(R.string.cms_app_start));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        home.startInterstitialAvaiableForActionID(home.getString(R.string.cms_app_start));
        assertFalse(again.isShowing());
        // Calling the loading manager's onCreate and then pausing the activity must leave no
        // overlay showing.
        LoadingManagerNEW.getInstance().onCreate(home);
        controller.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        LoadingManagerNEW.getInstance().onCreate(home);
        // Here the flag comes from the showLoadingAfterRestart resource and the action ID is
        // empty; afterwards no overlay may be showing.
        LoadingManagerNEW.getInstance().cmsStarted(home, home.getResources().getBoolean(R.bool.showLoadingAfterRestart), "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperPicker() {
        MainActivity home = home();
        home.findViewById(R.id.btnSetWallpaper).performClick();
        assertLiveWallpaperPicker(next(home));

        // The callback for a hidden takeover ad on the set-wallpaper action must lead to the same
        // picker as the button, so both routes are checked.
        home.takeoverADhiddenForActionID(home.getString(R.string.cms_set_wallpaper));
        assertLiveWallpaperPicker(next(home));
    }

    private static void assertLiveWallpaperPicker(Intent intent) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The picker intent must name the app's own wallpaper service through the live-wallpaper
        // component extra; without that extra, service is null and the next line throws.
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaperService.class.getName(), service.getClassName());
    }

    @Test
    public void editOpensTheEditor() {
        MainActivity home = home();
        home.findViewById(R.id.btnEdit).performClick();
        assertEquals(EditActivity.class.getName(), next(home).getComponent().getClassName());

        // As with the wallpaper button, the hidden takeover ad for the edit action must open the
        // same editor.
        home.takeoverADhiddenForActionID(home.getString(R.string.cms_edit));
        assertEquals(EditActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void moreWallpapersOpensTheStorePageAndIgnoresASecondQuickTap() {
        MainActivity home = home();
        View more = home.findViewById(R.id.btnMoreWallpapers);
        more.performClick();
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is the moreAppsUrl string resource, opened with ACTION_VIEW.
        assertEquals(home.getString(R.string.moreAppsUrl), store.getDataString());

        // Worked timing: a tap 1000 ms after the first is dropped, while one at 1000 + 600 = 1600
        // ms gets through, so the guard window lies between those two values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        more.performClick();
        assertNull(next(home));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        more.performClick();
        assertEquals(Intent.ACTION_VIEW, next(home).getAction());
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        MainActivity home = home();
        home.findViewById(R.id.btnShare).performClick();
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must hold a store link built from this package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));

        // An immediate second tap falls inside the tap guard and starts nothing.
        home.findViewById(R.id.btnShare).performClick();
        assertNull(next(home));
    }

    @Test
    public void privacyPolicyLinkIsUnderlinedAndOpensThePolicy() {
        MainActivity home = home();
        TextView link = home.findViewById(R.id.txtPrivacyPolicy);
        // The underline is a paint flag, and the colour must equal the privacyPolicyTextColor
        // resource.
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(home.getColor(R.color.privacyPolicyTextColor), link.getCurrentTextColor());
        link.performClick();
        assertEquals(home.getString(R.string.privacyPolicyUrl), next(home).getDataString());
    }

    @Test
    public void consentAnswerReachesTheCmsAndTheWithdrawLinkFollowsIt() {
        MainActivity home = home();
        TextView withdraw = home.findViewById(R.id.withdrawT);
        // With no consent given, the withdraw link starts hidden.
        assertEquals(View.GONE, withdraw.getVisibility());

        // CMSMain never asks for consent by itself, so the test fires the callback directly.
        home.onNeedConsent();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button opens the privacy policy page.
        consent.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.privacyPolicyUrl), next(home).getDataString());
        // The dialog is fetched again because the one in view after the policy link may be a
        // different instance.
        consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting records consent, after which CMSMain reports that withdraw should be offered
        // and the link shows, underlined.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CMSMain.shouldShowWithdraw());
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        assertTrue((withdraw.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // Withdrawing clears consent at once, hides the link and asks again; declining that second
        // question keeps consent off.
        withdraw.performClick();
        assertFalse(CMSMain.shouldShowWithdraw());
        assertEquals(View.GONE, withdraw.getVisibility());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CMSMain.shouldShowWithdraw());
    }

    @Test
    public void backAndTheHiddenExitInterstitialFinishHome() {
        MainActivity home = home();
        // Back alone finishes home; only isFinishing is checked, not which screen follows.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A fresh activity is built because the first is already finishing; the hidden takeover ad
        // for the exit action must end home too.
        MainActivity other = home();
        other.takeoverADhiddenForActionID(other.getString(R.string.cms_app_exit));
        assertTrue(other.isFinishing());
    }
}
