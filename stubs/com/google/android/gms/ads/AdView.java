// Stand-in for Google Mobile Ads, which no registry here serves: a banner view that layouts can
// hold and that stays empty, since every load fails with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.failLater(new AdRequest.ListenerSource() {
            @Override
            public AdListener listener() {
                return adListener;
            }
        });
    }
}
