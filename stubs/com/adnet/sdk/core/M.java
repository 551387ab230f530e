/* Stand-in for the ad SDK's set-up: it is done at once. */
package com.adnet.sdk.core;

import android.content.Context;

public class M {

    public static void i(Context context, Cfg cfg, IListener listener) {
        listener.notifyInitDone();
    }
}
