package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner view. There is no ad network here, so loadAd tells the
 * listener that no ad could be loaded.
 */
public class AdView extends View implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails at once on the calling thread without any request, unlike the library's banner, which
     * loads asynchronously.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError("No ad network to load an ad from"));
        }
    }
}
