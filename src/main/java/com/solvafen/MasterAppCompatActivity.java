/*
 * A base activity that connects ad and CMS callbacks to the screen and to LoadingManagerNEW, runs
 * a one-time hook on the first window focus change, and routes the back button through an
 * interstitial. It also runs one runtime-permission request at a time. checkPermision stores the
 * permission, request code, messages and optional listener in fields. onRequestPermissionsResult
 * and onActivityResult read those fields back. A later checkPermision call overwrites them, so
 * only the latest request is answered. A denial shows either a retry dialog or a dialog that leads
 * to the app's settings page.
 */
package com.solvafen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cms.CMSAppCompatActivity;
import com.cms.CMSMain;
import com.solvafen.helpers.LoadingManagerNEW;

public class MasterAppCompatActivity extends CMSAppCompatActivity {
    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }

    /**
     * Container found by the id name "adView", looked up again on each banner callback; it stays
     * null until the first banner arrives or if the layout has no such view.
     */
    RelativeLayout adView;
    
    /**
     * Action ID passed to CMSMain when back is pressed and matched in takeoverADhiddenForActionID;
     * an empty string skips the interstitial, while null would throw in onBackPressed.
     */
    protected String backButtonId;
    
    /**
     * Set in onCreate and cleared after the first focus change, so onFirstInit runs once per
     * activity instance.
     */
    boolean firstInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButtonId = getString(R.string.cms_back_to_main);
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hasFocus is not checked, so the first focus change of either kind triggers onFirstInit.
        if (firstInit) {
            onFirstInit();
            firstInit = false;
        }
    }

    protected void onFirstInit() {
        // to be overridden by subclasses

    }

    /**
     * Looks up a drawable by name in this app's package; getIdentifier returns 0 when no such
     * drawable exists.
     */
    public int getRes(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    @Override
    public void bannerAvaiableForActionID(String uniqueID) {
        // The banner view is requested for the cms_banner action ID, not for the uniqueID
        // argument.
        ViewGroup view = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));

        adView = findViewById(
                getResources().getIdentifier("adView", "id",
                        getPackageName()));

        if (view != null && adView != null) {
            // Clearing first keeps at most one banner in the container when the callback fires
            // more than once.
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);

            adView.addView(view);
            adView.requestFocus();
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String uniqueID) {
        // If no banner callback found the container earlier, adView is null and nothing is hidden.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void nativeAvaiableForActionID(String uniqueID) {

    }

    @Override
    public void nativeUnavaiableForActionID(String uniqueID) {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String uniqueID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String uniqueID) {

    }

    @Override
    public void videoRewardedForActionID(String uniqueID) {

    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports connected; no active network gives
        // false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public String getBackButtonId() {
        return backButtonId;
    }

    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }

    @Override
    public void onPause() {
        super.onPause();
        LoadingManagerNEW.getInstance().onPause(this);
    }

    @Override
    public void onBackPressed() {
        //override of the back button: show an interstitial or simply finish
        if (getBackButtonId().equals("")) {
            finish();
        }
        else if (!CMSMain.showInterstitialForActionID(this, getBackButtonId())) {
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String uniqueID) {
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String uniqueID) {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void optionsReady() {

    }

    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }

    @Override
    public void takeoverADhiddenForActionID(String uniqueID) {
        // The comparison ignores case, so a hidden ad whose ID differs only in letter case from
        // backButtonId still closes the activity.
        if (uniqueID.equalsIgnoreCase(getBackButtonId())) {
            finish();
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String uniqueID) {

    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();

        // Passes the showLoadingAfterRestart flag and the app-start action ID from resources,
        // after the superclass has handled the start.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_app_start));
    }

    /**
     * Request state shared between checkPermision, onRequestPermissionsResult, the dialog buttons
     * and onActivityResult.
     */
    private String permission;
    private int permissionCode;
    private String message;

    protected void onRequestedPermission(String permission, int requestCode) {
        // hook for subclasses, called when the permission is granted
    }

    protected void onDeniedPermission(String permission, int requestCode) {
        // hook for subclasses, called when the permission is denied
    }

    public void checkPermision(String permission, int requestCode, String message) {
        // Clearing the listener keeps a listener from an earlier five-argument call from being
        // told about this request.
        instance = null;
        this.permission = permission;
        this.permissionCode = requestCode;
        this.message = message;
        this.message2 = getString(R.string.permission_storage_save_settings);

        // message must not be null; an empty message falls back to the default storage text, and
        // message2 always takes the default settings text.
        if (this.message.equals("")) {
            this.message = getString(R.string.permission_storage);
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { permission },
                    requestCode);
        }
        else {
            // When the permission is already granted, the hook runs right away and no system
            // request is made.
            onRequestedPermission(permission, requestCode);
        }
    }

    /**
     * Optional listener told of the outcome alongside the subclass hooks; null means only the
     * hooks run.
     */
    MasterActivity.IPermissionInterface instance;
    private String message2;

    public void checkPermision(String permission, int requestCode, String message, String message2, MasterActivity.IPermissionInterface instance) {
        this.instance = instance;
        this.permission = permission;
        this.permissionCode = requestCode;
        this.message = message;
        this.message2 = message2;

        // Empty texts are replaced by the defaults; null texts would throw here.
        if (this.message.equals("")) {
            this.message = getString(R.string.permission_storage);
        }

        if (this.message2.equals("")) {
            this.message2 = getString(R.string.permission_storage_save_settings);
        }

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { permission },
                    requestCode);
        }
        else {
            onRequestedPermission(permission, requestCode);
            if (instance != null) {
                instance.permissionAllowed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, does nothing. Only the first
        // result is read, since each request asks for a single permission.
        if (grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    // Results for any other request code are ignored, so a request made elsewhere
                    // with a different code never triggers these hooks.
                    if (requestCode == this.permissionCode) {
                        onRequestedPermission(this.permission, this.permissionCode);
                        if (instance != null) {
                            instance.permissionAllowed();
                        }
                    }

                    break;
                case PackageManager.PERMISSION_DENIED:
                    if (requestCode == this.permissionCode) {

                        // True when the user denied but may still be asked, so a retry is offered;
                        // false after a denial with no further prompt allowed, which takes the
                        // settings branch below.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                this.permission)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                            alertDialogBuilder.setTitle(getString(R.string.permission_denied));

                            alertDialogBuilder.setMessage(message);

                            alertDialogBuilder.setPositiveButton(getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)
                                        {
                                            // request the permission again
                                            ActivityCompat.requestPermissions(
                                                    MasterAppCompatActivity.this,
                                                    new String[] { permission },
                                                    permissionCode);
                                        }
                                    });

                            alertDialogBuilder.setNegativeButton(getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // Declining reports the denial to both the subclass
                                            // hook and the listener.
                                            onDeniedPermission(permission, permissionCode);
                                            if (instance != null) {
                                                instance.permissionDenied();
                                            }
                                        }
                                    });
                            alertDialogBuilder.create().show();

                        }
                        else {

                            // User selected the Never Ask Again Option
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                            alertDialogBuilder.setTitle(getString(R.string.permission_denied));

                            alertDialogBuilder.setMessage(message2);

                            alertDialogBuilder.setPositiveButton(getString(R.string.goToSettings),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1)
                                        {
                                            // Opens this app's details page in system settings,
                                            // using the stored request code so that
                                            // onActivityResult checks the permission again on
                                            // return.
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(),
                                                    null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, permissionCode);
                                        }
                                    });
                            alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // Cancelling here also reports the denial.
                                            onDeniedPermission(permission, permissionCode);
                                            if (instance != null) {
                                                instance.permissionDenied();
                                            }
                                        }
                                    });
                            alertDialogBuilder.create().show();
                        }
                    }

                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any result carrying the stored permission code is treated as a return from settings, and
        // the permission is checked again.
        if (requestCode == this.permissionCode) {
            if (ContextCompat.checkSelfPermission(this, this.permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(this.permission, this.permissionCode);
                if (instance != null) {
                    instance.permissionAllowed();
                }
            }
            else {
                // On denial here only the listener is told; onDeniedPermission is not called on
                // this path.
                if (instance != null) {
                    instance.permissionDenied();
                }
            }

        }

    }
}
