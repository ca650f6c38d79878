package com.g5e;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.fiksu.asotracking.FiksuTrackingManager;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

// this is the "context" that glues the JAR and the native part of the app
//  many things happen afterwards, in the native part
public class KDNativeContext
{
    // the main activity
    final Activity m_Activity;

    // command line to pass to the native side
    final String[] m_CommandLine;

    // id given to the native window view; the main layout is created lazily
    protected static final int MAIN_VIEW_ID = 0;
    /**
     * Created on first use by kdGetMainLayout and then kept for the life of this context; never
     * reset to null here.
     */
    private AbsoluteLayout     m_MainLayout;

    // these two Runnables will be called when our main layout is added or
    //  removed from the context
    public Runnable onMainLayoutAdded;
    /**
     * onMainLayoutAdded runs synchronously on the thread adding the first child, while this one is
     * handed to KDUtils.asyncExec instead.
     */
    public Runnable onMainLayoutRemoved;

    // list of low-end Android boards, kept sorted for the binary search;
    //  we use this list to determine whether to pass "-2x" or not
    protected final static String[] LOWEND_BOARDS = {
        "7x27","8x50","A10","A101IT","A50","A853","BOARDIO","E10i","E15i","EVE",
        "GT-I5500","GT-I5500B","GT-I5503","GT-I5503T","GT-I5508","GT-I5700","GT-I5800",
        "GT-I5801","GT-I7680","GT-I9088","Jive","LUSHAN","MID","MSM","MULBERRY","N600",
        "N80","OMAP","OMAP_SS","OMS_TTD","P722G","P726CU","P729B","Picasso",
        "QSD8650A_ST1X","S7","SCH-R880","SHI03","SO-01B","SPH-D700","SPH-M910","SPH-M920",
        "SonyEricssonE10a","SonyEricssonE10i","SonyEricssonE15i","SonyEricssonSO-01B",
        "SonyEricssonX10a","SonyEricssonX10i","SonyEricssonX10iv",
        "U20a","U20i","U810","U8220","WT18i","X10a","X10i","X8",
        "a1","a10","a50","alessi","aloha","blade","bravo","calgary","choles","deb","delta","dream",
        "es209ra","espresso","eve","g7a","hero","heroc","imx51_BBG","imx51_bbg","inc",
        "joecdma","k4","latte","legend","lepad_001b","lepad_001n","lephone_001w","lephone_002e",
        "lephone_002w","liberty","liquid_a1","mahimahi","marvel","mooncake","morr","morrison","motus",
        "msm","msm7201a_surf","msm7627_ffa","passion","pecan","qilin","qsd8250_surf","qsd8650a_st1x",
        "qsd8k_s7","raise","reepad","s7","salsa","sapphire","sholes","sholest","shooter",
        "smdk6410","streak","supersonic","swift","tcc8900","tcc8900_evm","tg03","thunderc",
        "thunderg","titanium","trout","ttu_skt","umts_sholes","v9","venue","woody","zii_lushan"};

    // fill important paths etc. into the native environment, initialize the native side
    public void start()
    {
        // A missing Intent skips only the two expansion-file variables; every path below is still
        // exported.
        Intent intent = m_Activity.getIntent();
        if (intent != null) {
            // an explicit expansion file path may be passed via the Intent
            if (intent.hasExtra("KD_OBB_PATH"))
            {
                // toString() accepts any extra type; the value is checked for readability before
                // it reaches the native side.
                final String expansionPath = intent.getExtras().get("KD_OBB_PATH").toString();
                if (!(new File(expansionPath)).canRead())
                {
                    // Error rather than Exception, so a bad launch path is not swallowed by
                    // ordinary catch blocks and start() never reaches kdInitNative.
                    throw new Error("can't read " + expansionPath);
                }

                // path hierarchy: /native/ "maps to" all the "external" resources
                kdPutenvNative("KD_OBB_PATH=/native" + expansionPath);
            }

            // an explicit patch expansion file path may be passed via the Intent
            if (intent.hasExtra("KD_OBB_PATCH_PATH")) {
                // Same handling as KD_OBB_PATH: must be readable or start() aborts before native
                // init.
                final String patchPath = intent.getExtras().get("KD_OBB_PATCH_PATH").toString();
                if (!(new File(patchPath)).canRead()) {
                    throw new Error("can't read " + patchPath);
                }

                // path hierarchy: /native/ "maps to" all the "external" resources
                kdPutenvNative("KD_OBB_PATCH_PATH=/native" + patchPath);
            }
        }

        // our APK file
        kdPutenvNative("KD_APK_PATH=/native" + m_Activity.getApplicationInfo().sourceDir);

        // external data path (either passed via the Intent, or the PATH we created ourselves)
        kdPutenvNative("KD_APP_PATH=" + kdGetExternalDataPath());

        // internal and cache data paths
        kdPutenvNative("KD_DATA_PATH=" + kdGetInternalDataPath());
        // The data and cache paths are not prefixed with /native, unlike the APK and expansion
        // paths above.
        kdPutenvNative("KD_CACHE_PATH=" + kdGetInternalCachePath());
        
        // application id
        kdPutenvNative("KD_APP_ID=" + m_Activity.getPackageName());

        // JAR version
        kdPutenvNative("KD_JAR_VERSION= JAR v1 (Feb 05 2013 18:10:53)");

        // pull this one up only if developer mode is active
        if (KDUtils.DEVELOPER_MODE)
        { kdPutenvNative("KD_DEVELOPER_MODE=1"); }

        // use pure Android ID
        kdPutenvNative("KD_ANDROID_ID=" + Settings.Secure.getString(
                m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID));

        // Must run last: the native side reads the environment set above during init, so any
        // variable put after this point would be missed.
        kdInitNative();
    }

    // shut down the native side
    public void stop()
    { kdShutdownNative(); }

    // main yield call, runs kdMainNative with our command line
    boolean yield()
    { return kdMainNative(m_CommandLine); }

    //  open an asset through the native side and wrap the returned descriptor
    AssetFileDescriptor openAssetFd(String fileName) throws IOException
    {
        // Filled by kdOpenAssetFd: index 0 is the start offset inside the file, index 1 the
        // length.
        long[] offsetAndLength = new long[2];

        // -1 is the only failure value checked; any other value is treated as an open descriptor.
        int fdAsInt = kdOpenAssetFd(fileName,offsetAndLength);
        if (-1 == fdAsInt) { throw new FileNotFoundException("Asset file: " + fileName); }

        // The parcel descriptor takes over fdAsInt, so closing the returned AssetFileDescriptor
        // closes the native descriptor too.
        return new AssetFileDescriptor(KDUtils.adoptParcelFd(fdAsInt),offsetAndLength[0],offsetAndLength[1]);
    }

    //  return a path for storing internal data on the device
    String kdGetInternalDataPath()
    {
        // let's first try getting our hands on an official "internal storage" place
        String retVal;
        // Any Throwable falls back to a path built by hand; the fallback ends with a slash, the
        // getFilesDir() result does not.
        try
        { retVal = m_Activity.getFilesDir().getAbsolutePath(); }
        catch (Throwable ignored)
        { retVal = Environment.getDataDirectory().getAbsolutePath() + "/data/" + m_Activity.getPackageName() + "/files/"; }
        // Callers must accept either form, with or without the trailing slash.
        return retVal;
    }

    //  return a path for storing internal cache data on the device
    String kdGetInternalCachePath()
    {
        // let's first try getting our hands on an official "internal storage" place
        String retVal;
        // Same pattern as the data path, with the built fallback ending in "/cache/".
        try
        { retVal = m_Activity.getCacheDir().getAbsolutePath(); }
        catch (Throwable ignored)
        { retVal = Environment.getDataDirectory().getAbsolutePath() + "/data/" + m_Activity.getPackageName() + "/cache/"; }
        // Either the system cache directory or the hand-built fallback; never null.
        return retVal;
    }

    //  return a path for storing off-APK data on the device
    @TargetApi(Build.VERSION_CODES.FROYO)
    String kdGetExternalDataPath()
    {
        // if "KD_LAUNCH_DATAPATH" is passed via the Intent, we use it
        final Intent intent = m_Activity.getIntent();

        // otherwise, we use the "external storage" place
        String retVal;
        // An Intent value takes priority and is used as given, without any readability check.
        if (intent != null && intent.hasExtra("KD_LAUNCH_DATAPATH"))
        { retVal = intent.getExtras().get("KD_LAUNCH_DATAPATH").toString(); }

        else
        {
            // let's first try getting our hands on an official "external storage" place
            try
            { retVal = m_Activity.getExternalFilesDir(null).getAbsolutePath(); }
            catch (Throwable ignored)
            {
                // Reached when getExternalFilesDir returns null (storage not mounted) as well as
                // when it throws, since the null dereference lands in the same catch.
                retVal = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/" + m_Activity.getPackageName() + "/files/";
            }
        }

        // Exported unprefixed as KD_APP_PATH by start().
        return retVal;
    }

    //  used to determine the screen resolution in the native part
    //see above
    int kdQueryAttrib_WIDTH()  {
        // The width as reported by KDUtils.getDisplayMetrics for the activity at call time, so it
        // follows rotation.
        DisplayMetrics outMetrics = KDUtils.getDisplayMetrics(m_Activity);
        return outMetrics.widthPixels;
    }
    //see above
    int kdQueryAttrib_HEIGHT() { 
        // Queried separately from width, so a rotation between the two calls can give mismatched
        // values.
        DisplayMetrics outMetrics = KDUtils.getDisplayMetrics(m_Activity);
        return outMetrics.heightPixels;
    }

    // used to determine the dpi in the native part
    int kdQueryAttrib_DPI()
    {
        // xdpi and ydpi are floats; the sum is truncated to int before halving, e.g. 160.4 + 161.9
        // gives 322, then 161.
        DisplayMetrics outMetrics = KDUtils.getDisplayMetrics(m_Activity);
        // average of the horizontal and vertical dpi, rounded down
        return (int)( outMetrics.xdpi + outMetrics.ydpi)/2;
    }

    //  open a URL in an external activity; 0 on success, -1 on failure
    int kdOpenURL(String _url)
    {
        // Any exception from building or starting the Intent, such as no activity handling the
        // URL, maps to -1.
        int retVal = 0;
        try
        { m_Activity.startActivity(KDUtils.intentForURL(_url)); }
        catch (Exception e)
        { e.printStackTrace(); retVal = -1; }
        // 0 means the activity was started, not that the URL loaded.
        return retVal;
    }

    //  read a meta-data value of the application
    String kdGetenv(String _env)
    { return KDUtils.getMetaDataString(m_Activity,_env); }

    //  current default locale
    String kdGetLocale()
    { return Locale.getDefault().toString();}

    //  show a message box and report the chosen button to the native side
    void kdShowMessage(final String title, final String message, final String[] buttons)
    {
        // All dialog work is marshalled to the UI thread, so this returns before the user answers;
        // the result arrives later through kdShowMessageNative.
        KDUtils.runOnUiThread(new Runnable()
        {
            // hasResult makes sure native receives exactly one result per dialog.
            public void run()
            {
                // in case we weren't called on the UI thread

                final boolean[] hasResult = {false};

                // handle callback result
                final DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener()
                {
                    // which is BUTTON_POSITIVE (-1), NEGATIVE (-2) or NEUTRAL (-3), so -(which+1)
                    // maps them to 0, 1, 2, the index into buttons.
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The guard comes before dismiss(), which fires onDismiss; with the flag
                        // set, the cancel path below reports nothing.
                        if (!hasResult[0])
                        {
                            // Reports the button's index into buttons.
                            kdShowMessageNative(-(which + 1));

                            // Must be set before dismiss() so the dismiss listener does not send a
                            // second result.
                            hasResult[0] = true;
                            // Triggers the dismiss listener, which is a no-op now that hasResult
                            // is set.
                            dialog.dismiss();
                        }
                    }
                };

                // build the alert dialog
                final AlertDialog messageDialog = new AlertDialog.Builder(m_Activity).create();
                {
                    // Values are passed through unchanged; null title or message is left to
                    // AlertDialog.
                    messageDialog.setTitle(title);
                    // The message body is likewise passed through unchanged.
                    messageDialog.setMessage(message);
                    // Covers closing without a button, such as back or an outside touch.
                    messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        // Runs after every dismiss, including ones following a button click.
                        public void onDismiss(DialogInterface dialog)
                        {
                            // Only the first dismiss without a button reaches native.
                            if (!hasResult[0])
                            {
                                // -1 is reported when no button was chosen, kept distinct from the
                                // 0 to 2 button indices.
                                kdShowMessageNative(-1);
                                // Blocks any further result for this dialog.
                                hasResult[0] = true;
                            }
                        }
                    });

                    // With null or empty buttons the dialog has no buttons and can only end
                    // through dismissal, which reports -1.
                    if (buttons != null)
                    {
                        // An empty array matches no case and adds no buttons.
                        switch (buttons.length)
                        {
                            case 0:
                                break;
                            // beware of the fall-through
                            default:
                            // More than three labels: only the first three are used.
                            case 3:
                                // Falls through into case 2 and case 1.
                                messageDialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttons[2], buttonClickListener);
                            // Two labels set negative and positive.
                            case 2:
                                // Falls through into case 1.
                                messageDialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttons[1], buttonClickListener);
                            // A single label sets only the positive button.
                            case 1:
                                // The index reported on click is 0.
                                messageDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttons[0], buttonClickListener);
                                // Stops the fall-through after the last button.
                                break;
                        }
                    }
                }

                // show the dialog box
                messageDialog.show();
            }
        });
    }

    //  the main layout is created lazily here
    AbsoluteLayout kdGetMainLayout()
    {
        // Lazy and unsynchronised, so callers are expected to use a single thread.
        if (null == m_MainLayout) { m_MainLayout = new MainLayout(m_Activity); }
        // Returns the same instance on every later call.
        return m_MainLayout;
    }

    //  returns whether the idle timer is active, i.e. the screen is allowed to turn off
    boolean kdGetIdleTimerState()
    { return 0 == (m_Activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }

    //  enables or disables the idle timer of the present Activity's window
    void kdSetIdleTimerState(boolean bIdleTimerState)
    {
        // Screen-off allowed means the keep-on flag is cleared; false sets it.
        if (bIdleTimerState) { m_Activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
        else { m_Activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
    }

    //  create the window component for the native handle
    //see KDNativeWindow.java
    KDNativeWindow kdCreateWindow(int cookie)
    {
        // The view id is set here only; the web window below gets none.
        // cookie is the native-side handle stored by the view.
        KDNativeWindow nwin = new KDNativeWindow(m_Activity, cookie);
        // MAIN_VIEW_ID is 0, the value getId() also uses when no id is set.
        nwin.setId(MAIN_VIEW_ID);

        // Returned unattached to any parent.
        return nwin;
    }

    //  create the webkit window component for the native handle
    //see KDNativeWebWindow.java
    KDNativeWebWindow kdCreateWebWindow(int cookie)
    {
        // No view id is set, unlike kdCreateWindow.
        // Gets the activity directly, while the video window below gets this context.
        // Returned unattached to any parent.
        return new KDNativeWebWindow(m_Activity, cookie);
    }

    //  create the video window component for the native handle
    KDNativeVideoWindow kdCreateVideoWindow(int cookie)
    {
        // Needs the context rather than the activity so it can open assets through openAssetFd.
        return new KDNativeVideoWindow(this, cookie);
    }

    //  clear the webkit cache
    void kdWebWindowFlushCache()
    { KDNativeWebWindow.flushCache(m_Activity); }

    //  create the store component for the native handle
    //see KDNativeStore.java
    KDNativeStore kdCreateStore(int cookie, String storeId)
    {
        // Store selection is inside KDNativeStore.create; storeId is passed through unchanged.
        return KDNativeStore.create(this, cookie, storeId);
    }

    //  create the facebook component for the native handle
    KDNativeFacebook kdCreateFacebook(int cookie, String AppID)
    {
        // AppID is passed through unchanged.
        // Bound to the activity and the native handle.
        return new KDNativeFacebook(m_Activity, cookie, AppID);
    }

    //  create the notification component for the native handle
    KDNativeNotification kdCreateNotification(int cookie)
    {
        // Bound to the activity and the native handle.
        // Constructed with the native handle given by the caller.
        return new KDNativeNotification(m_Activity, cookie);
    }

    //  query the scheduled notifications
    Object[] kdQueryScheduledNotifications()
    {
        // Static query; it needs no handle, only the activity.
        return KDNativeNotification.queryScheduledNotifications(m_Activity);
    }

    //  Flurry

    Class<FlurryAgent> kdGetFlurryAgentClass()
    { return FlurryAgent.class; }

    //  Fiksu

    Class<FiksuTrackingManager> kdGetFiksuAgentClass()
    { return FiksuTrackingManager.class; }

    //-------------------------------------------------------------------------

    // load _className from this package, or from the sub-package _sub (e.g. ".amzn") if it isn't null
    static Class<?> kdGetSubPackageClass(String _sub, String _className) throws ClassNotFoundException
    {
        // Strips the class name to get this package, e.g. "com.g5e".
        String dstPackage = KDNativeContext.class.getName();
        // A _sub of ".amzn" gives "com.g5e.amzn".
        dstPackage = dstPackage.substring(0, dstPackage.lastIndexOf('.'));

        // _sub must start with a dot; it is appended verbatim.
        if (null != _sub) { dstPackage += _sub; }
        // Result e.g. "com.g5e.amzn.KDNativeStore".
        String fullClassName = dstPackage + "." + _className;
        // Throws ClassNotFoundException if the sub-package class is absent.
        return Class.forName(fullClassName);
    }

    //-------------------------------------------------------------------------

    //  all the store classes should be located in the sub-packages of the one containing
    //   the main JAR
    static final String[] KNOWN_STORE_SUFFIXES = {".amzn", ".nook", ".smsn", ".chmb", ".tstr"};
    /**
     * Resolves a class from the sub-package matching the app's store build.
     */
    Class<?> kdGetStoreClass(String _className) throws ClassNotFoundException
    {
        // null keeps the base package when no suffix matches.
        String dstPackage = null;

        // first check if our current package name carries a store suffix
        final String fullActivityPackage = m_Activity.getPackageName();
        // contains(), not endsWith(): a suffix anywhere in the package name matches, and the first
        // in array order wins.
        for (String s : KNOWN_STORE_SUFFIXES)
            if (fullActivityPackage.contains(s))
            { dstPackage = s; break; }

        // Throws if the matched package lacks the class; there is no fallback to the base package.
        return kdGetSubPackageClass(dstPackage,_className);
    }

    //  main
    native boolean kdMainNative(String[] _commandLine);

    //  get the number of pending events
    native int kdEventsPendingNative();

    //  send a low mem event to the native part
    native void kdLowMemNative();

    //  pause
    native void kdPauseNative();

    //  resume
    native void kdResumeNative();

    //  shutdown
    native void kdShutdownNative();

    //  init
    native void kdInitNative();

    //  set an environment variable on the native side
    native int kdPutenvNative(String _env);

    //  open an asset, returning the fd and filling offset and length
    native int kdOpenAssetFd(String _fileName, long[] _offsetAndLength);

    // result of kdShowMessage
    native void kdShowMessageNative(int _result);

    //-------------------------------------------------------------------------
    
    // constructor
    public KDNativeContext(Activity activity)
    {
        // Must be set first; the remaining setup reads the package name and metrics from it.
        m_Activity = activity;
        // prepare the commandline
        List<String> commandLineList = new ArrayList<String>();
        // The package name is argument 0, like a program name in argv.
        commandLineList.add(m_Activity.getPackageName());

        // Measured once at construction; later rotation does not change the command line.
        DisplayMetrics outMetrics = KDUtils.getDisplayMetrics(m_Activity); 
        // Both checks must pass, e.g. 800x480 qualifies but 720x400 does not.
        if(outMetrics.widthPixels >= 720 && outMetrics.heightPixels >=480)
        {
            // Falls back to the device name when the board is reported as "unknown".
            String id = Build.BOARD.equals("unknown") ? Build.DEVICE : Build.BOARD;
            // Exact, case-sensitive match; needs LOWEND_BOARDS sorted in String.compareTo order or
            // the search result is undefined.
            int lowEndIndex = Arrays.binarySearch(LOWEND_BOARDS, id);
            // A negative result means not found, so the device is not listed as low-end.
            if(lowEndIndex < 0)
            {
                // add the scaling command line also
                commandLineList.add("-2x");
            }           
        }
        // Fixed from here on and passed unchanged on every yield().
        m_CommandLine = commandLineList.toArray(new String[commandLineList.size()]);
    }

    // container for the native views; attaches itself to the activity window
    //  when its first child is added and detaches when the last one goes
    class MainLayout extends AbsoluteLayout implements ViewGroup.OnHierarchyChangeListener
    {
        // view that had focus when the layout was attached; key events are forwarded
        //  to it for non-NativeActivity activities
        View m_layoutFocus = null;

        // NativeActivity exists from API level 9 on
        final boolean isNativeActivity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && m_Activity instanceof NativeActivity;

        /**
         * Non-system keys follow normal dispatch; system keys go to the NativeActivity or to the
         * focus saved at attach time, otherwise they go unhandled.
         */
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // we'd only be interested in keys that NativeActivity isn't aware of (let's make it simple)
            return (!event.isSystem()) ? super.dispatchKeyEvent(event) : ((isNativeActivity)
                    // fine, for NativeActivity forward directly
                    ? ((NativeActivity)getContext()).dispatchKeyEvent(event)
                    // one other place to search for the focused view
                    : ((null != m_layoutFocus) ? m_layoutFocus.dispatchKeyEvent(event) : false));
        }

        /**
         * Registers itself as the hierarchy listener, which drives attaching and detaching.
         */
        public MainLayout(Context context)
        {
            // The context is the activity, so the cast in dispatchKeyEvent holds.
            super(context);
            // Replaces any other hierarchy listener; setting another would stop the automatic
            // attach and detach.
            this.setOnHierarchyChangeListener(this);
        }

        /**
         * Attaches exactly once, on the transition from zero to one child.
         */
        public void onChildViewAdded(View parent, View child)
        {
            // The count already includes the new child here.
            if (getChildCount() == 1)
            {
                // Runs before the layout is attached to a window.
                if (onMainLayoutAdded != null) onMainLayoutAdded.run();

                if (isNativeActivity)
                {
                    // for NativeActivity the layout goes into its own panel window
                    m_Activity.getWindowManager().addView(this,
                            new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                                    0, 0, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    PixelFormat.TRANSPARENT));
                }
                // in this case, just add it normally to the window
                else
                {
                    // auto-lookup
                    m_layoutFocus = m_Activity.getCurrentFocus();
                    // addContentView stacks the layout above the existing content.
                    m_Activity.addContentView(this,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,(Gravity.TOP | Gravity.LEFT | Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL)));
                }
            }
        }

        /**
         * Older Android versions call this before the child leaves the layout, newer ones after;
         * either way the last child is going away when no other child stays.
         */
        public void onChildViewRemoved(View parent, View child)
        {
            // Detaches exactly once, when the last child leaves.
            if (getChildCount() - (indexOfChild(child) >= 0 ? 1 : 0) == 0)
            {
                // Deferred, since the hierarchy is being changed at this point.
                if (onMainLayoutRemoved != null) KDUtils.asyncExec(onMainLayoutRemoved);

                // remove the view that we forged
                if (isNativeActivity)
                {
                    // Must match the WindowManager.addView done on attach.
                    m_Activity.getWindowManager().removeView(this);
                }
                else
                {
                    // we need to destroy the relationship between our main layout and the context
                    //  we added it a child of
                    ViewGroup layoutParent = (ViewGroup) getParent();
                    // May already be detached, e.g. if the activity's content was replaced.
                    if (null != layoutParent)
                    { layoutParent.removeView(this); }
                }
            }
        }
    }
}
