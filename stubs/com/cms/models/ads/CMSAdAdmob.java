/*
 * Stand-in for the CMS service's Admob native ad (not rebuilt here).
 */
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {

    public CMSAdAdmob(String adID, String title, String callToAction) {
        super(adID, title, callToAction);
    }
}
