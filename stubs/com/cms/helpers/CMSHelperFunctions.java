/*
 * Stand-in for the CMS service's helpers (not rebuilt here): the one that the project calls.
 */
package com.cms.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

public class CMSHelperFunctions {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
