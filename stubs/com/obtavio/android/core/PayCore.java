/* Stand-in for the OPay billing SDK's core. It reports the switches ready at once, answers every pay
 * unpaid unless a test sets another status, and confirms every exit. */
package com.obtavio.android.core;

import android.app.Activity;
import android.os.Handler;

import com.obtavio.android.sdk.OPayCallBack;
import com.obtavio.android.sdk.OPayExitCallBack;

public class PayCore {

    private static PayCore instance;
    private static int billStatus = 2;

    public static PayCore getInstance(Activity activity, Handler handler) {
        if (instance == null) {
            instance = new PayCore();
        }
        handler.sendEmptyMessage(1);
        return instance;
    }

    /** For tests only: 1 paid, 2 unpaid (the default), 3 cancelled. */
    public static void setBillStatus(int status) {
        billStatus = status;
    }

    public void pay(String code, Activity activity, OPayCallBack callBack) {
        callBack.onBillingFinish(code, 0, billStatus);
    }

    public void exitGame(Activity activity, OPayExitCallBack callBack) {
        callBack.onConfirmExit();
    }
}
