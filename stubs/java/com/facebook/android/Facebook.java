/*
 * Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt): the members
 * FacebookManager calls. authorize starts a login screen for a result; nothing logs in by itself,
 * only a result that comes back OK with an access token does.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
    public static final String LOGIN_ACTION = "com.facebook.android.LOGIN";
    public static final String TOKEN = "access_token";
    // the request code of the login screen's result
    static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 32665;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onCancel();
    }

    private final String appId;
    private String accessToken = null;
    private DialogListener listener;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void authorize(Activity activity, DialogListener listener) {
        this.listener = listener;
        // With no activity for LOGIN_ACTION this throws ActivityNotFoundException; the SDK falls
        // back to its own login dialog.
        activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra("client_id", appId), AUTHORIZE_ACTIVITY_RESULT_CODE);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTHORIZE_ACTIVITY_RESULT_CODE || listener == null)
            return;
        String token = data == null ? null : data.getStringExtra(TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            accessToken = token;
            listener.onComplete(data.getExtras());
        } else
            listener.onCancel();
    }

    // There is no server to extend a token with: the token stays as it is.
    public boolean extendAccessTokenIfNeeded(Context context) {
        return accessToken != null;
    }
}
