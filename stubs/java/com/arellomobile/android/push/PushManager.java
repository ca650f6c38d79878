/*
 * Stand-in for Pushwoosh's push client, which no registry here serves. There is no push server
 * here: onStartup registers nothing and only logs the registration it would ask for. Push
 * messages reach the app as the extras of its intents.
 */
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private final String appCode;
    private final String projectId;

    public PushManager(Context context, String appCode, String projectId) {
        this.appCode = appCode;
        this.projectId = projectId;
    }

    public void onStartup(Context context) {
        Log.i("Pushwoosh", "register " + context.getPackageName() + " for app " + appCode + ", project " + projectId);
    }
}
