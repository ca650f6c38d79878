package com.g5e;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

// the native side draws into this view's surface; its surface's life, keys and touches go
//  to the native side with the handle it gave us
public class KDNativeWindow extends SurfaceView implements SurfaceHolder.Callback, KDActivity.ReadyToShowHint
{
    // the native-side handle this window belongs to
    protected final int m_NativeHandle;

    // true while the native side holds our surface; until then there is nothing to show
    protected boolean m_HasSurface;

    public KDNativeWindow(Activity activity, int nativeHandle)
    {
        super(activity);
        m_NativeHandle = nativeHandle;
        // Without this callback the native side never hears of the surface.
        getHolder().addCallback(this);
        // keys only reach a focused view
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    //SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder holder)
    {
        kdHandleSurfaceCreated(m_NativeHandle, holder.getSurface());
        // Set only after the native side has the surface, so isReadyToShow never claims a surface
        // it lacks.
        m_HasSurface = true;
    }

    /**
     * Width and height are in pixels, and this can be called more than once while the surface
     * lives.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    { kdHandleSurfaceChanged(m_NativeHandle, width, height); }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // the native side must let go of the surface before it goes away
        m_HasSurface = false;
        kdHandleSurfaceDestroyed(m_NativeHandle);
    }

    //KDActivity.ReadyToShowHint
    public boolean isReadyToShow()
    { return m_HasSurface; }

    /**
     * Only presses go to the native side, since onKeyUp is not overridden. The character is 0 for
     * keys that make none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    { return processKeyDown(keyCode, event, m_NativeHandle); }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    { return processTouchEvent(event, m_NativeHandle, this); }

    //  shared with KDNativeVideoWindow: the native side tells whether it used the key
    public static boolean processKeyDown(int keyCode, KeyEvent event, int nativeHandle)
    { return kdHandleKeyDown(nativeHandle, keyCode, event.getUnicodeChar()); }

    //  every pointer is reported with the masked action; a view that is given takes the focus
    //   on a touch down, so that the keys follow the touches
    public static boolean processTouchEvent(MotionEvent event, int nativeHandle, View view)
    {
        final int action = event.getActionMasked();
        // ACTION_DOWN comes only for the first finger, so later pointers never take the focus.
        if (view != null && action == MotionEvent.ACTION_DOWN) { view.requestFocus(); }
        // Every pointer gets the same action, even when only one of them changed. For example, a
        // second finger landing reports both pointers with ACTION_POINTER_DOWN.
        for (int i = 0; i < event.getPointerCount(); i++)
        { kdHandleTouch(nativeHandle, action, event.getPointerId(i), event.getX(i), event.getY(i)); }
        // Always consumed, so touches never reach the views behind.
        return true;
    }

    // C++ bridge
    native static void kdHandleSurfaceCreated(int _nativeHandle, Surface _surface);
    native static void kdHandleSurfaceChanged(int _nativeHandle, int _width, int _height);
    native static void kdHandleSurfaceDestroyed(int _nativeHandle);
    native static boolean kdHandleKeyDown(int _nativeHandle, int _keyCode, int _unicodeChar);
    native static void kdHandleTouch(int _nativeHandle, int _action, int _pointerId, float _x, float _y);
}
