/*
 * Stand-in for the CMS service's Facebook native ad (not rebuilt here).
 */
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {

    public CMSAdFacebook(String adID, String title, String callToAction) {
        super(adID, title, callToAction);
    }
}
