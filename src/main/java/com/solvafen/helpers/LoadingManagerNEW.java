package com.solvafen.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.solvafen.R;

/**
 * The loading overlay that covers the home screen while the CMS starts, and the consent dialog.
 */
public class LoadingManagerNEW {

    private static LoadingManagerNEW instance;

    private Dialog loading;
    private boolean cmsStartedBefore;
    private String appStartActionId;

    public static LoadingManagerNEW getInstance() {
        if (instance == null)
            instance = new LoadingManagerNEW();
        return instance;
    }

    /**
     * The overlay is up until the CMS reports the start interstitial.
     */
    public void onCreate(Activity activity) {
        showLoading(activity);
    }

    /**
     * When the CMS starts again later in the same process, the overlay stays or shows again only
     * if showLoadingAfterRestart.
     */
    public void cmsStarted(Activity activity, boolean showLoadingAfterRestart, String appStartActionId) {
        this.appStartActionId = appStartActionId;
        if (cmsStartedBefore) {
            if (showLoadingAfterRestart)
                showLoading(activity);
            else
                hideLoading();
        }
        cmsStartedBefore = true;
    }

    public void startInterstitialAvaiableForActionID(Activity activity) {
        hideLoading();
        CMSMain.showInterstitialForActionID(activity, appStartActionId);
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
        hideLoading();
    }

    /**
     * Hides the overlay so that no window leaks when the screen goes away.
     */
    public void onPause(Activity activity) {
        hideLoading();
    }

    /**
     * Asks for consent to personalised ads; the answer goes to the CMS. The policy button opens
     * the policy and asks again.
     */
    public void showConsent(final Activity activity, final String privacyPolicyUrl) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consentTitle)
                .setMessage(R.string.consentMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CMSMain.setConsent(activity, true);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CMSMain.setConsent(activity, false);
                    }
                })
                .setNeutralButton(R.string.privacyPolicyText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                        showConsent(activity, privacyPolicyUrl);
                    }
                })
                .show();
    }

    /**
     * Withdraws the consent in the CMS and asks again.
     */
    public void withdrawConsent(Activity activity, CMSActivity listener) {
        CMSMain.setConsent(activity, false);
        listener.onNeedConsent();
    }

    private void showLoading(Activity activity) {
        hideLoading();
        loading = new Dialog(activity);
        loading.setContentView(new ProgressBar(activity));
        loading.setCancelable(false);
        loading.show();
    }

    private void hideLoading() {
        if (loading != null && loading.isShowing())
            loading.dismiss();
        loading = null;
    }
}
