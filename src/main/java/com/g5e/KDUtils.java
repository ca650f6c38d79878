package com.g5e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

// small helpers shared by the context and its components
public class KDUtils
{
    // when on, the native side is told to run in developer mode
    public static final boolean DEVELOPER_MODE = false;

    // the main thread's handler, for work that must run on the UI thread
    private static final Handler s_MainHandler = new Handler(Looper.getMainLooper());

    //  wrap a raw descriptor from the native side; the returned object owns it from now on
    static ParcelFileDescriptor adoptParcelFd(int fd)
    { return ParcelFileDescriptor.adoptFd(fd); }

    //  metrics of the display the activity is shown on
    static DisplayMetrics getDisplayMetrics(Activity activity)
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    //  an intent that views the URL in whatever activity handles it
    static Intent intentForURL(String url)
    { return new Intent(Intent.ACTION_VIEW, Uri.parse(url)); }

    //  the application's meta-data value as text, or null when there is none
    static String getMetaDataString(Activity activity, String key)
    {
        try
        {
            // metaData is null when the manifest declares none.
            Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = (metaData != null) ? metaData.get(key) : null;
            // Numbers and booleans in meta-data are returned as text too. For example, 5 gives
            // "5".
            return (value != null) ? value.toString() : null;
        }
        catch (PackageManager.NameNotFoundException e)
        { return null; }
    }

    //  run at once when already on the main thread, else post it there
    static void runOnUiThread(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper()) { runnable.run(); }
        else { asyncExec(runnable); }
    }

    //  always post, so the caller returns before the runnable runs
    static void asyncExec(Runnable runnable)
    { s_MainHandler.post(runnable); }

    //  large and extra large screens count as tablets
    static boolean isTabletDisplay(Context context)
    {
        // The mask keeps only the size class, whose values rise with size (NORMAL 2, LARGE 3,
        // XLARGE 4), so this accepts both large and extra large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
