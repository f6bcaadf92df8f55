// Stand-in for Facebook Audience Network, which can't be had here: it serves no ad.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
