/* Stand-in for the OPay billing SDK's native runtime; startService does nothing. */
package com.ogame.android.sdk.a;

public class NativeRuntime {

    private static final NativeRuntime instance = new NativeRuntime();

    public static NativeRuntime getInstance() {
        return instance;
    }

    public void startService(String component, String filesDir) {
    }
}
