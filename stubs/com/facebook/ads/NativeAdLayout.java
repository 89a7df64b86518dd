/*
 * Stand-in for the Facebook ad SDK's native ad container (not rebuilt here): a plain ViewGroup.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context) {
        super(context);
    }
}
