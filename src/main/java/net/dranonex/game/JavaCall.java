package net.dranonex.game;

import com.adnet.sdk.core.std.SP;

/**
 * Calls from the game into Java.
 */
public class JavaCall {

    /** Shows the insert ad that GamePay loads with SP.l. */
    public void callInsert() {
        // Posted to the UI thread because the game calls in from its own thread.
        GameActivity.self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SP.s(GameActivity.self, "YOUR_AD_ID");
            }
        });
    }
}
