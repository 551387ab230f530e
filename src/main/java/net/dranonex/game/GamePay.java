/*
 * Base class for the game's pay layer: subclasses supply the lifecycle, more-app, pay and
 * exit-check hooks, while static init, activity result and destroy default to a debug log under
 * the class's own tag. Both sides of the game share one string map through setKeyValue and
 * getKeyValue.
 */
package net.dranonex.game;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's pay interface, handed to native code. Keys are kept as strings, null values included.
 */
public abstract class GamePay {

    /**
     * The tests compare the ints from pay and exitCheck with the ordinals of these enums, so their
     * constant order matters.
     */
    public enum PayResult { eResultNull, eResultOK, eResultFailed }

    public enum ExitResult { eExitNull, eExitOK, eExitCancel }

    /**
     * HashMap takes null keys and values, so getKeyValue gives null both for a missing key and for
     * a key stored with null.
     */
    private final Map<String, String> keyValues = new HashMap<String, String>();

    static public void onActivityStatic() {
        Log.d("net.dranonex.game.GamePay", "staticInit");
    }

    public abstract void onActivityCreate();

    public abstract void onActivityPause();

    public abstract void onActivityResume();

    public abstract int needMoreApp();

    public abstract void moreApp();

    public abstract int pay(String pricePoint);

    public abstract int exitCheck();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("net.dranonex.game.GamePay", "result");
    }

    public void onActivityDestroy() {
        Log.d("net.dranonex.game.GamePay", "destroy");
    }

    public void setKeyValue(String key, String value) {
        keyValues.put(key, value);
    }

    public String getKeyValue(String key) {
        return keyValues.get(key);
    }
}
