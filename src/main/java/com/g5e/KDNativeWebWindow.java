package com.g5e;

import android.app.Activity;
import android.webkit.WebView;

// a web view the native side drives through its handle
public class KDNativeWebWindow extends WebView
{
    // the native-side handle this window belongs to
    protected final int m_NativeHandle;

    public KDNativeWebWindow(Activity activity, int nativeHandle)
    {
        super(activity);
        m_NativeHandle = nativeHandle;
    }

    //  the web cache is shared by the whole app, so any web view can clear it; a view must be
    //   made on the UI thread
    static void flushCache(final Activity activity)
    {
        KDUtils.runOnUiThread(new Runnable()
        {
            // The throwaway view only reaches the shared cache. true also deletes the cached files
            // on disk.
            public void run()
            { new WebView(activity).clearCache(true); }
        });
    }
}
