/* Stand-in for the ad SDK's insert ad: it only logs. */
package com.adnet.sdk.core.std;

import android.content.Context;
import android.util.Log;

public class SP {

    public static void l(Context context, String adId) {
        Log.d("adnet", "SP.l " + adId);
    }

    public static void s(Context context, String adId) {
        Log.d("adnet", "SP.s " + adId);
    }
}
