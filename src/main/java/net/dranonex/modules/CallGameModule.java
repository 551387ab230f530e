/*
 * GameActivity calls these lifecycle hooks: one static hook when its class loads, and instance
 * hooks on create, start, activity result and destroy.
 */
package net.dranonex.modules;

import android.content.Intent;
import android.util.Log;

/**
 * Every hook only logs.
 */
public class CallGameModule {
	
	/**
	 * Runs from GameActivity's static initializer, so it runs once per class load.
	 */
	static public void onActivityStatic() {
		Log.d("net.dranonex.modules.GameModule", "staticInit");
	}
	
	public void onActivityCreate() {
		Log.d("net.dranonex.modules.GameModule", "init");
	}
	
	public void onActivityStart() {
		Log.d("net.dranonex.modules.GameModule", "start");
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("net.dranonex.modules.GameModule", "result");
	}
	
	public void onActivityDestroy() {
		Log.d("net.dranonex.modules.GameModule", "destroy");
	}

}
