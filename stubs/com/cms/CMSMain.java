/*
 * Stand-in for the CMS ad-mediation and consent service (not rebuilt here). It serves no ad by
 * itself and never asks for consent by itself; it keeps the consent answer it is handed. Only a
 * test's own call (setNativeAd) gives it a native ad.
 */
package com.cms;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.cms.models.ads.CMSAd;

public class CMSMain {

    private static boolean started;
    private static boolean consentGiven;
    private static CMSAd nativeAd;

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        started = true;
    }

    static boolean isStarted() {
        return started;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    /**
     * The ad a test gave, until nativeAdUsed reports it used; else null.
     */
    public static CMSAd getNativeAdForActionID(Context context, String actionID) {
        return nativeAd;
    }

    public static void nativeAdUsed(Context context, String adID) {
        if (nativeAd != null && nativeAd.getAdID().equals(adID))
            nativeAd = null;
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }

    public static boolean shouldShowWithdraw() {
        return consentGiven;
    }

    /**
     * Keeps the user's answer and reports the changed options to the activity.
     */
    public static void setConsent(Activity activity, boolean given) {
        consentGiven = given;
        if (activity instanceof CMSActivity)
            ((CMSActivity) activity).optionsReady();
    }

    public static void setNativeAd(CMSAd ad) {
        nativeAd = ad;
    }
}
