/* Stand-in for the OPay billing SDK's service; it does nothing. */
package com.obtavio.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpayService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
