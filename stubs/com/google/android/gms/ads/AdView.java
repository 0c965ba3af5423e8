/*
 * Stand-in for the Google Mobile Ads view: no registry here serves the ads library, and ads are
 * not rebuilt. It is a plain, empty view that takes an ad request and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
