/*
 * Base activity that connects the CMS ad callbacks to this screen and to the LoadingManagerNEW
 * singleton, and routes the back press through an interstitial tied to backButtonId. A banner
 * lookup stores the "adView" layout into a field so that a later unavailable callback can hide it.
 * checkPermision records the permission, request code, messages and listener in fields, and
 * onRequestPermissionsResult, the dialog buttons and onActivityResult read them back, so only one
 * request is tracked at a time. Subclasses react through the empty onFirstInit,
 * onRequestedPermission and onDeniedPermission hooks. The static displayAd inflates a native ad
 * into a given ConstraintLayout and hides that layout when nothing could be shown.
 */
package com.solvafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.solvafen.adapters.AdapterWithNative;
import com.solvafen.helpers.LoadingManagerNEW;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class MasterActivity extends CMSActivity {

    /**
     * Action ID used for back navigation. An empty string makes onBackPressed finish at once
     * without asking for an interstitial. It must not be null, because onBackPressed calls equals
     * on it.
     */
    protected String backButtonId; //navrat na hlavnu weatherActivity
    /**
     * Set by bannerAvaiableForActionID so that bannerUnavaibleForActionID can hide the same view.
     * It stays null until a banner has been offered.
     */
    RelativeLayout adView;
    /**
     * Marks that onFirstInit has not yet run for this instance.
     */
    boolean firstInit; // udalost hned po spusteni kedy sa poistime ze vse dodal funguje (fungovalo)


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //nastavime back button na stopke kde by nas vzalo nazad
        backButtonId = getString(R.string.cms_back_to_main);
        // Reset on every onCreate, so a recreated activity, for example after rotation, runs
        // onFirstInit again.
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on the first focus change of either kind, gained or lost, and never again for this
        // instance.
        if (firstInit) {
            onFirstInit();
            firstInit = false;
        }

    }



    /**
     * Resolves a drawable by its name in this package. The result is 0 when no drawable has that
     * name, as with any getIdentifier lookup.
     */
    public int getRes (String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }



    //********************************************************    CMS   ****************************************************
    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Hands the loading manager this activity, the showLoadingAfterRestart flag and the
        // app-start action ID.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_app_start));
    }
    //********************************************************    CMS   ****************************************************


    //********************************************************  Ads  *******************************************************
    protected void onFirstInit() {

    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Case-insensitive match on the back action ID. Once the interstitial shown from
        // onBackPressed is hidden, the activity closes here, which completes the deferred back
        // navigation.
        if (actionID.equalsIgnoreCase(getBackButtonId())) {
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        // The action ID is ignored here and in the unavailable callback, so every start
        // interstitial is handled the same way.
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);

    }

    /**
     * Left empty on purpose: nothing changes while an ad covers the screen, and closing is handled
     * when the ad is hidden.
     */
    @Override
    public void takeoverADdisplayedForActionID(String actionID) {

    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    //********************************************************    Consent   ****************************************************
    @Override
    public void onNeedConsent() {
        // The consent flow is given the privacy policy URL from resources.
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }
    //********************************************************    Consent   ****************************************************


    //********************************************************    Banner   ****************************************************
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner is always requested for the cms_banner ID, not for the actionID parameter.
        ViewGroup framelayout = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        // The host view is found by the name "adView", so a subclass layout shows banners only if
        // it has a view with that id.
        adView = findViewById(this.getResources().getIdentifier("adView", "id", this.getPackageName()));
        if (framelayout != null && adView != null) {

            // Clearing the container first means that repeated availability callbacks never stack
            // banners.
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(framelayout);
            adView.requestFocus();
        }
        // The super call runs even when no host view or banner view was found.
        super.bannerAvaiableForActionID(actionID);
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        // If no banner was ever offered, adView is still null and nothing happens.
        if(adView != null){
            adView.setVisibility(View.GONE);
        }

    }

    //********************************************************    BAnner   ****************************************************

    //********************************************************   Helpers  ***********************************************


    public static boolean isOnline(Context context) {
        // Reports true only when an active network exists and is connected. A missing network
        // gives false.
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return (mgr.getActiveNetworkInfo() != null)
                && (mgr.getActiveNetworkInfo().isConnected());
    }


    public String getBackButtonId() {
        return backButtonId;
    }

    /**
     * Passing "" turns off the interstitial on back. Passing null would break onBackPressed.
     */
    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }


    //********************************************************   Helpers  ***********************************************


    //********************************************************    Lifecycle   ****************************************************
    @Override
    public void onPause() {
        super.onPause();


        //poresime @AD@, moznost ze opustil weather Activity cez button
        LoadingManagerNEW.getInstance().onPause(this);
    }

    //na plný back - vracíme na main activuty
    @Override
    public void onBackPressed() {

        //ak mame nastavene kde by nas vzalo nazad tak virobime
        if (!getBackButtonId().equals("")) {
            //zobrati interstitial
            if (CMSMain.showInterstitialForActionID(this, getBackButtonId())) {

            } else {
                // Reached when no interstitial was shown. When one is shown, the activity stays
                // open until takeoverADhiddenForActionID finishes it.
                finish();
            }
        } else {//nema nastavenu co robit tak normal
            // With no back action ID set, back simply closes the screen.
            finish();
        }


    }
    //********************************************************    Lifecycle   ****************************************************

    // ********************************************    Permission  *************************************************************************
    private String message;
    private String message2;
    /**
     * The request state is overwritten by each checkPermision call and read by the result, dialog
     * and settings callbacks. A second request made before the first one finishes therefore
     * replaces it.
     */
    private String permission;
    private int permissionCode;
    IPermissionInterface instance;

    /**
     * Variant without a listener. The second message always uses the default settings text.
     */
    public void checkPermision(String permission, int permissionCode, String message) {


        // Clears any listener from an earlier request so that it is not notified about this one.
        this.instance = null;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;
        this.message2 = getString(R.string.permission_storage_save_settings);

        // The message must not be null. An empty string selects the default storage text.
        if (this.message.equals("")) {

            this.message = getString(R.string.permission_storage);
        }

        // When the permission is already granted, no system dialog appears and the hook runs at
        // once.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
        } else {
            onRequestedPermission(permission, permissionCode);
        }
    }

    /**
     * Same flow as above, with a listener and a custom settings message. Empty strings fall back
     * to the default texts.
     */
    public void checkPermision(String permission, int permissionCode, String message, String message2, IPermissionInterface instance) {

        this.instance = instance;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;
        this.message2 = message2;

        if (this.message.equals("")) {

            this.message = getString(R.string.permission_storage);
        }

        if (this.message2.equals("")) {

            this.message2 = getString(R.string.permission_storage_save_settings);
        }

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
        } else {
            onRequestedPermission(permission, permissionCode);
            // The listener is told about the grant here, as well as on every later grant path.
            if (this.instance != null) {
                this.instance.permissionAllowed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform delivers when a request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {

            // Only the first result is read, since each request above asks for a single
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Results for any other request code are ignored, so the hooks only fire for the
                // request stored last.
                if (requestCode == this.permissionCode) {
                    onRequestedPermission(this.permission, permissionCode);
                    if (this.instance != null) {
                        this.instance.permissionAllowed();
                    }
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == this.permissionCode) {
                    // True after a denial when the system still allows asking again. In that case
                    // the user is offered a retry. Otherwise the permission can only be changed in
                    // system settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(this.message);
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Asks again with the same code, so the result comes back through
                                // this same method.
                                ActivityCompat.requestPermissions(MasterActivity.this, new String[]{permission}, permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, permissionCode);
                                if (instance != null) {
                                    instance.permissionDenied();
                                }
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        // The second message explains that the permission has to be enabled in
                        // settings.
                        builder.setMessage(this.message2);
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Opens this app's details page with the permission code as the
                                // request code, so onActivityResult can check the permission again
                                // when the user returns.
                                startActivityForResult(intent, permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, permissionCode);
                                if (instance != null) {
                                    instance.permissionDenied();
                                }
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses, called when the user dismisses either denial dialog.
     */
    protected void onDeniedPermission(String permission, int permissionCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the settings screen. Only the listener is told about a denial on
        // this path; onDeniedPermission is not called.
        if (requestCode == permissionCode) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
                if (this.instance != null) {
                    this.instance.permissionAllowed();
                }
            } else {
                if (this.instance != null) {
                    this.instance.permissionDenied();
                }
            }
        }
    }

    /**
     * Hook for subclasses, called each time the permission is found to be granted.
     */
    protected void onRequestedPermission(String permission, int permissionCode) {

    }

    /**
     * Callback for callers of the five-argument checkPermision. It receives the grant or denial
     * outcome of the request.
     */
    public interface IPermissionInterface {

        void permissionAllowed();

        void permissionDenied();

    }

    // ********************************************    Permission  *************************************************************************

    public static boolean displayAd(final Activity context, final ConstraintLayout cl, final AdapterWithNative.NativeAdSettings nativeAdSettings, final boolean isLarge) {

        // Stays false unless an ad was found and inflated. On any false result the host layout is
        // hidden at the end.
        boolean success = false;

        // The ad is always taken from the cms_native action ID.
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(context, context.getString(R.string.cms_native));
        if(nativeAd != null){
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // isLarge chooses between the large and the small item layout.
                View adView = inflater.inflate(isLarge ? R.layout.native_ad_item : R.layout.native_ad_item_small, null);
                ViewGroup container = null;

                // Add the Ad view into the ad container.
                if (nativeAd instanceof CMSAdFacebook) {
                    // The wrapping container depends on the ad's class. Facebook ads go in a
                    // NativeAdLayout, AdMob ads in a UnifiedNativeAdView, and any other ad in a
                    // plain RelativeLayout.
                    container = new NativeAdLayout(context);
                }else if (nativeAd instanceof CMSAdAdmob) {
                    container = new UnifiedNativeAdView(context);
                } else {
                    container = new RelativeLayout(context);
                }

                // The views are looked up through the container after the item is added, so both
                // layouts need all five ids.
                container.addView(adView);

                RelativeLayout adMediaView = container.findViewById(R.id.mediaContainer);
                TextView adTitle = container.findViewById(R.id.nativeTitle);
                TextView nativeAdCallToAction = container.findViewById(R.id.nativeCTA);
                RelativeLayout nativeAdLabelContainer = container.findViewById(R.id.nativeAdLabelContainer);
                RelativeLayout nativeAdMustIncludeContainer = container.findViewById(R.id.nativeMustIncludeContainer);

                //nastavarnie vzhladu

                //call to action
                GradientDrawable CTAShape = new GradientDrawable();
                CTAShape.setShape(GradientDrawable.RECTANGLE);
                // setCornerRadii takes an x and a y radius for each of the four corners, so the
                // eight equal values round every corner by the converted 5 dp.
                if (nativeAdSettings.isRadius()) {
                    float radius = CMSHelperFunctions.convertDpToPixel(5, context);
                    CTAShape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                }
                CTAShape.setColor(nativeAdSettings.getCtaBgdColor());
                if (nativeAdSettings.isStroke()) {
                    // The stroke width is 3 dp converted to pixels and is drawn in the configured
                    // stroke color.
                    CTAShape.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, context), nativeAdSettings.getCtaStrokeColor());
                }
                nativeAdCallToAction.setBackground(CTAShape);
                nativeAdCallToAction.setTextColor(nativeAdSettings.getCtaTextColor());

                //title
                adTitle.setTextColor(nativeAdSettings.getTitleColor());

                //bgd
                container.setBackgroundColor(nativeAdSettings.getBgdColor());

                //clickable views
                List<View> clickables = new ArrayList<>();
                // The title, the call-to-action and the media area are registered as the clickable
                // parts of the ad.
                clickables.add(adTitle);
                clickables.add(nativeAdCallToAction);
                clickables.add(adMediaView);


                // The null argument fills a slot of prepareNativeAdView that this layout does not
                // provide.
                nativeAd.prepareNativeAdView(context, container, null, adMediaView, adTitle, nativeAdCallToAction, nativeAdLabelContainer, nativeAdMustIncludeContainer, clickables);
                cl.addView(container);
                // The ad is reported as used only after it has been attached to the host layout.
                CMSMain.nativeAdUsed(context, nativeAd.getAdID());

                cl.setVisibility(View.VISIBLE);
                success = true;

            }
        }
        // The host layout is hidden when there is no ad or no inflater, so an empty slot never
        // stays on screen.
        if (!success) {
            cl.setVisibility(View.GONE);
        }
        return success;
    }
}
