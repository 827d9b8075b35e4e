// Stand-in for Facebook Audience Network, which no registry here serves: the app never runs in
// the network's own ads process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
