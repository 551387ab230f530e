package com.obtavio.android.sdk;

/**
 * GamePay maps billStatus 1 to eResultOK, and both 2 and 3 to eResultFailed.
 */
public interface OPayCallBack {

	/** billStatus: 1 paid, 2 failed, 3 cancelled. */
	void onBillingFinish(String code, int billType, int billStatus);
}
