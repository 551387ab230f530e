/* Stand-in for the ad SDK's listener. */
package com.adnet.sdk.core;

public interface IListener {

    void notifyInitDone();

    void notifyEvent(int eventId, String eventName, int eventValue, String eventData);
}
