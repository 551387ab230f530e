/*
 * Starts the Android service OpayService for an activity and registers the same service with
 * NativeRuntime, passing along the app's files directory path.
 */
package com.obtavio.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ogame.android.sdk.a.NativeRuntime;

import java.io.File;

public final class OpayServiceStarter {

    private static String getFilesDirPath(Context context) {
        // The path ends with File.separator, so a file name can be appended to it directly.
        return context.getFilesDir().getAbsoluteFile() + File.separator;
    }

    private static void startOpayService(Activity activity) {
    	activity.startService(new Intent(activity, com.obtavio.android.service.OpayService.class));
        // The service component is given as "<package name>/<fully qualified class>", the same
        // class that the Intent on the line above starts.
        NativeRuntime.getInstance().startService(activity.getPackageName() + "/com.obtavio.android.service.OpayService", getFilesDirPath(activity));
    }
}
