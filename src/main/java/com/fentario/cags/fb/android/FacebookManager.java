package com.fentario.cags.fb.android;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * Keeps the game's Facebook session; the login's outcome goes back to the engine.
 */
public class FacebookManager {

    protected static Facebook facebook = null;

    /**
     * One listener serves every login and reads the token from whichever session login made last.
     */
    private static final Facebook.DialogListener loginListener = new Facebook.DialogListener() {
        public void onComplete(Bundle values) {
            onLogin(facebook.getAccessToken());
        }

        public void onCancel() {
            onLoginCanceled();
        }
    };

    /**
     * Called by the engine: starts a session for the app id and shows the login screen on the
     * shared activity's UI thread.
     */
    public static void login(final String appId) {
        final android.app.Activity activity = net.sourceforge.valbero.android.NativeInterface.Activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Each login makes a new session, which replaces the one before.
                facebook = new Facebook(appId);
                facebook.authorize(activity, loginListener);
            }
        });
    }

    /**
     * Does nothing until a login has made a session.
     */
    public static void onResume() {
        if (facebook != null)
            facebook.extendAccessTokenIfNeeded(net.sourceforge.valbero.android.NativeInterface.Activity);
    }

    /**
     * Hands every activity result to the session, which takes only its own login screen's.
     */
    public static void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (facebook != null)
            facebook.authorizeCallback(requestCode, resultCode, data);
    }

    public static native void onLogin(String accessToken);
    public static native void onLoginCanceled();
}
