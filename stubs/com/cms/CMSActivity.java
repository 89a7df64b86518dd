/*
 * Stand-in for the CMS service's activity base class (not rebuilt here): the callbacks that the
 * project overrides. Once startCMS has run, each activity is told, after its onCreate has
 * finished, that the CMS started, that no start interstitial is available, and that its options
 * are ready.
 */
package com.cms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class CMSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CMSMain.isStarted()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cmsStarted();
                    startInterstitialUnavaiableForActionID("");
                    optionsReady();
                }
            });
        }
    }

    public void cmsStarted() {
    }

    public void optionsReady() {
    }

    public void onNeedConsent() {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeUnavaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }

    public void videoRewardedAvaiableForActionID(String actionID) {
    }

    public void videoRewardedUnavaiableForActionID(String actionID) {
    }

    public void videoRewardedForActionID(String actionID) {
    }
}
