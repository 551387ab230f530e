package net.dranonex.modules;

import android.util.Log;

/**
 * Every hook only logs. This onActivityResult takes no arguments, so it does not match the
 * three-argument call made from GameActivity.
 */
public class GameModule {
	
	static public void onActivityStatic() {
		Log.d("net.dranonex.modules.GameModule", "staticInit");
	}
	
	public void onActivityCreate() {
		Log.d("net.dranonex.modules.GameModule", "init");
	}
	
	public void onActivityStart() {
		Log.d("net.dranonex.modules.GameModule", "start");
	}
	
	public void onActivityResult() {
		Log.d("net.dranonex.modules.GameModule", "result");
	}

}
