/* Stand-in for the ad SDK's settings. */
package com.adnet.sdk.core;

public class Cfg {

    public String mAppID;
    public String mAppToken;
    public String mChannelID;
}
