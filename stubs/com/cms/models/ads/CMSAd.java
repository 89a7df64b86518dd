/*
 * Stand-in for the CMS service's native ad (not rebuilt here): an ad with a title and a call to
 * action, which it puts into the views it is handed.
 */
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CMSAd {

    private final String adID;
    private final String title;
    private final String callToAction;

    public CMSAd(String adID, String title, String callToAction) {
        this.adID = adID;
        this.title = title;
        this.callToAction = callToAction;
    }

    public String getAdID() {
        return adID;
    }

    public void prepareNativeAdView(Activity activity, ViewGroup container, View iconView,
                                    RelativeLayout mediaContainer, TextView titleView,
                                    TextView callToActionView, RelativeLayout labelContainer,
                                    RelativeLayout mustIncludeContainer, List<View> clickableViews) {
        titleView.setText(title);
        callToActionView.setText(callToAction);
    }
}
