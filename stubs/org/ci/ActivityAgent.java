/* Stand-in for an outside agent that can't be had: attach does nothing. */
package org.ci;

import android.app.Activity;

public class ActivityAgent {

    public static void attach(Activity activity) {
    }
}
