/* Stand-in for the ad SDK's splash ad: it only logs. */
package com.adnet.sdk.core.std;

import android.content.Context;
import android.util.Log;

public class SSP {

    public static void l(Context context, String adId) {
        Log.d("adnet", "SSP.l " + adId);
    }
}
