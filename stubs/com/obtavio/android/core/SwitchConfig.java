/* Stand-in for the OPay billing SDK's switches: what its server would send, element 0 first and
 * then switch 0, 1, ... Nothing fills it here. */
package com.obtavio.android.core;

public class SwitchConfig {

    public static String[] switches;
}
