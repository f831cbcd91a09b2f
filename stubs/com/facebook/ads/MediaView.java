// Stand-in for the Facebook Audience Network SDK: no network, shows the test ad's cover as a plain colour.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        // Only paints the cover's colour, while the SDK shows the ad's media.
        setBackgroundColor(ad.getAdCoverImage().color);
    }
}
