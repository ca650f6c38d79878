/*
 * Starts the Pushwoosh push manager for the host activity and shows a toast for push events found
 * in an intent. onCreate must run first: it creates the shared pushManager, calls onStartup and
 * then checks the intent that launched the activity. checkMessage can be called again for later
 * intents.
 */
package com.fentario.cags.push.android;

import android.content.Intent;
import android.widget.Toast;

import com.arellomobile.android.push.PushManager;

public class NativeInterface {
    
    protected static PushManager pushManager = null;
    
    public static void onCreate(String appCode, String projectId){
        pushManager = new PushManager(
            net.sourceforge.valbero.android.NativeInterface.Activity,
            appCode, projectId );
        pushManager.onStartup(net.sourceforge.valbero.android.NativeInterface.Activity);
        checkMessage(net.sourceforge.valbero.android.NativeInterface.Activity.getIntent());
    }
    
    /**
     * Only the first matching extra is shown, checked in this order: received message, register,
     * unregister, register error, unregister error. A null intent, or one with none of these
     * extras, shows nothing.
     */
    public static void checkMessage(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                showMessage("Pushwoosh message: " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
            } else if (intent.hasExtra("REGISTER_EVENT")) {
                showMessage("Pushwoosh registered.");
            } else if (intent.hasExtra("UNREGISTER_EVENT")) {
                showMessage("Pushwoosh unregistered.");
            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("Pushwoosh register error.");
            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("Pushwoosh unregister error.");
            }
        }
    }

    public static void showMessage(String message) {
        Toast.makeText(net.sourceforge.valbero.android.NativeInterface.Activity, message, Toast.LENGTH_LONG).show();
    }
}
