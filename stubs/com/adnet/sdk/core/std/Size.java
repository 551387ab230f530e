/* Stand-in for the ad SDK's banner sizes. */
package com.adnet.sdk.core.std;

public enum Size {
    FIT_SCREEN
}
