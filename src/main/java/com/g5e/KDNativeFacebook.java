package com.g5e;

import android.app.Activity;

// the Facebook component; the native side keeps it with its handle and app id
public class KDNativeFacebook
{
    final Activity m_Activity;
    final int      m_NativeHandle;
    final String   m_AppID;

    /**
     * Only stores what it is given. All three fields are fixed from then on.
     */
    public KDNativeFacebook(Activity activity, int nativeHandle, String appId)
    {
        m_Activity = activity;
        m_NativeHandle = nativeHandle;
        m_AppID = appId;
    }
}
