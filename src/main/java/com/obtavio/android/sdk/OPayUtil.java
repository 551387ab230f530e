package com.obtavio.android.sdk;

import android.app.Activity;
import android.os.Handler;

import com.obtavio.android.core.SwitchConfig;
import com.obtavio.android.core.PayCore;

/**
 * Static facade over one shared PayCore; init must run before pay or exitGame, because until then
 * mPayCore is null and both calls throw.
 */
public class OPayUtil{

	private static PayCore mPayCore;
	
	public static void init(Activity activity, Handler handler) {
		mPayCore = PayCore.getInstance(activity, handler);
	}

	public static void pay(String payCode, Activity activity, OPayCallBack callBack) {
		mPayCore.pay(payCode, activity, callBack);
	}
	
	public static void exitGame(Activity activity, OPayExitCallBack exitCallBack) {
		mPayCore.exitGame(activity, exitCallBack);
	}
	
	/**
	 * Switch i is read from element i + 1. With an array of length 10, indices 0 to 8 are served
	 * and any higher index yields "0".
	 */
	public static String getSwitch(int index){
		// switch i is read from element i + 1; missing switches count as "0"
		return SwitchConfig.switches != null && SwitchConfig.switches.length - 2 >= index ? SwitchConfig.switches[index + 1] : "0";
	}
}
