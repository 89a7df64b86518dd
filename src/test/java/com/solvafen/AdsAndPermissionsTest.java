/*
 * Robolectric tests, on a 600 by 1000 dp screen, of how home and the editor show a native ad that
 * CMSMain hands out, and of the storage-permission dialogs shared by MasterActivity and
 * MasterAppCompatActivity. Each ad test puts an ad in CMSMain with setNativeAd, signals it through
 * nativeAvaiableForActionID and then reads the views displayAd built, and noAd clears that ad
 * after every test. The permission test runs one scripted sequence of denials, dialog buttons and
 * a settings round trip against both base classes, and checks the listener's calls in order.
 */
package com.solvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.solvafen.activity.EditActivity;
import com.solvafen.activity.GalleryActivity;
import com.solvafen.activity.MainActivity;
import com.solvafen.adapters.AdapterWithNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class AdsAndPermissionsTest {

    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    @After
    public void noAd() {
        // CMSMain is called statically, so without this step an ad set in one test could reach the
        // next.
        CMSMain.setNativeAd(null);
    }

    private static ViewGroup adIn(ViewGroup slot) {
        // The tests take the ad as the slot's last child.
        return (ViewGroup) slot.getChildAt(slot.getChildCount() - 1);
    }

    @Test
    public void homeShowsAGivenNativeAdInTheClocksPlace() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = home.findViewById(R.id.nativeContainer);
        View clock = home.findViewById(R.id.clockCL);
        CMSMain.setNativeAd(new CMSAdFacebook("fb", "Title", "Install"));
        home.nativeAvaiableForActionID(home.getString(R.string.cms_native));

        assertEquals(View.VISIBLE, container.getVisibility());
        // INVISIBLE rather than GONE, so the clock keeps its place in the layout while the ad
        // shows.
        assertEquals(View.INVISIBLE, clock.getVisibility());
        ViewGroup ad = adIn(container);
        assertTrue(ad instanceof NativeAdLayout);
        assertEquals(home.getColor(R.color.homeADBgdColor), ((ColorDrawable) ad.getBackground()).getColor());
        TextView title = ad.findViewById(R.id.nativeTitle);
        assertEquals("Title", title.getText().toString());
        assertEquals(home.getColor(R.color.homeADTitleColor), title.getCurrentTextColor());
        TextView cta = ad.findViewById(R.id.nativeCTA);
        assertEquals("Install", cta.getText().toString());
        assertEquals(home.getColor(R.color.homeADCtaTextColor), cta.getCurrentTextColor());
        GradientDrawable shape = (GradientDrawable) cta.getBackground();
        assertEquals(home.getColor(R.color.homeADCtaBgdColor), shape.getColor().getDefaultColor());
        float density = home.getResources().getDisplayMetrics().density;
        // Home's style has 5 dp corners and a 3 dp stroke, compared in pixels; the stroke width is
        // an int, so 3 * density is truncated the same way.
        assertEquals(5 * density, shape.getCornerRadii()[0], 0.01f);
        assertEquals((int) (3 * density), shadowOf(shape).getStrokeWidth());
        assertEquals(home.getColor(R.color.homeADCtaStrokeColor), shadowOf(shape).getStrokeColor());
        // Showing the ad uses it up, so CMSMain has none left for this action ID.
        assertNull(CMSMain.getNativeAdForActionID(home, home.getString(R.string.cms_native)));

        ConstraintLayout slot = new ConstraintLayout(home);
        // All flags are off and all colours are 0, because only the choice of layout by ad network
        // is checked here.
        AdapterWithNative.NativeAdSettings plain = new AdapterWithNative.NativeAdSettings(false, false, 0, 0, 0, 0, 0);
        CMSMain.setNativeAd(new CMSAdAdmob("admob", "A", "B"));
        assertTrue(MasterActivity.displayAd(home, slot, plain, true));
        assertTrue(adIn(slot) instanceof UnifiedNativeAdView);
        CMSMain.setNativeAd(new CMSAd("other", "A", "B"));
        assertTrue(MasterActivity.displayAd(home, slot, plain, true));
        // An ad of neither network gets a plain RelativeLayout, checked by exact class so that a
        // subclass would not pass.
        assertEquals(RelativeLayout.class, adIn(slot).getClass());

        // A click on the ad removes the ad container from the layout and puts the clock back.
        home.nativeDidClick(home.getString(R.string.cms_native));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, clock.getVisibility());
    }

    @Test
    public void editorAdRowsShowAGivenAdSmall() {
        EditActivity edit = EditorTest.openEditor().get();
        CMSMain.setNativeAd(new CMSAd("row", "Row title", "Open"));
        edit.nativeAvaiableForActionID(edit.getString(R.string.cms_native));
        // Lets work posted up to 600 ms later run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        RecyclerView options = edit.findViewById(R.id.recyclerOptions);
        // Position 5 is the first ad row of the picture tab, which is the tab the editor opens on.
        ViewGroup row = (ViewGroup) options.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(View.VISIBLE, row.getVisibility());
        TextView title = row.findViewById(R.id.nativeTitle);
        assertEquals("Row title", title.getText().toString());
        assertEquals(edit.getColor(R.color.editADTitleColor), title.getCurrentTextColor());
        View media = row.findViewById(R.id.mediaContainer);
        // The editor's rows use the small form, whose media area is 90 dp high.
        assertEquals((int) (90 * edit.getResources().getDisplayMetrics().density), media.getLayoutParams().height);
    }

    /** What the permission listener heard. */
    private static class Heard implements MasterActivity.IPermissionInterface {
        /**
         * Records each callback in order, so the flow checks the full sequence and not just the
         * last call.
         */
        final List<String> calls = new ArrayList<>();

        public void permissionAllowed() {
            calls.add("allowed");
        }

        public void permissionDenied() {
            calls.add("denied");
        }
    }

    private interface Check {
        void run(Heard heard);
    }

    private static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the click posted before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permission flow of one base class, as MasterActivity and MasterAppCompatActivity share it. */
    private static void permissionFlow(Activity activity, Check check) {
        Heard heard = new Heard();
        // denied while the system may still ask: Yes asks again, No reports the denial
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        check.run(heard);
        // With the rationale set and the permission not granted, the first check must send a
        // request rather than report at once.
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no system dialog, so the denial is delivered by hand with the same
        // request code, 7.
        activity.onRequestPermissionsResult(7, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Yes on the explanation asks again with the same request code.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(7, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Only No reports a result; the repeated request before it added nothing to the list.
        assertEquals("[denied]", heard.calls.toString());

        // denied for good: the app's settings screen, and a recheck on return; cancel reports it
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        activity.onRequestPermissionsResult(7, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[denied, denied]", heard.calls.toString());
        activity.onRequestPermissionsResult(7, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // With no rationale left, Yes opens the app's details screen through
        // startActivityForResult instead of asking again.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Even a cancelled result counts, because the activity rechecks the permission on return
        // and finds it granted.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("[denied, denied, allowed]", heard.calls.toString());

        // granted
        check.run(heard);
        // With the permission already granted, the check reports allowed directly.
        assertEquals("[denied, denied, allowed, allowed]", heard.calls.toString());
    }

    @Test
    public void permissionFlowOfMasterActivity() {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 7 is the request code that every simulated result and assertion in permissionFlow
        // reuses.
        permissionFlow(home, heard -> home.checkPermision(STORAGE, 7, "", "", heard));
    }

    @Test
    public void permissionFlowOfMasterAppCompatActivity() {
        final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The same script runs against the AppCompat base class, through GalleryActivity.
        permissionFlow(gallery, heard -> gallery.checkPermision(STORAGE, 7, "", "", heard));
    }
}
