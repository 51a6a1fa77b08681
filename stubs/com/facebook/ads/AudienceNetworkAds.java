// Stand-in for the Audience Network SDK, which is not served here: no ad service is reached.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
