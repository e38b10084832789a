/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the base of a banner view. No ad
 * server is reached, so a banner keeps its settings and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is shown: there is no ad server to ask. */
    public void loadAd(AdRequest adRequest) {
    }
}
