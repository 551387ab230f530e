/* Stand-in for the ad SDK's banner: an empty view. */
package com.adnet.sdk.core.std;

import android.content.Context;
import android.view.View;

public class FixV extends View {

    public FixV(Context context, String adId, Size size) {
        super(context);
    }
}
