/* Stand-in for the ad SDK's floating button: it only logs. */
package com.adnet.sdk.core.std;

import android.content.Context;
import android.util.Log;

public class FltB {

    public static void s(Context context, String adId, int position) {
        Log.d("adnet", "FltB.s " + adId);
    }
}
