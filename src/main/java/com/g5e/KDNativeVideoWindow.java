/*
 * Plays a video for the native side, which creates it with a native handle. realize puts the video
 * view and a caption along the bottom into the activity's content, and setURL registers this
 * object as the player's data source provider. Playback end, stop and errors are reported to
 * native code with the stored handle, and key and touch input go through the same handlers as
 * KDNativeWindow. destroy detaches both views and zeroes the handle, so any report after it
 * carries 0.
 */
package com.g5e;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;

public class KDNativeVideoWindow extends KDVideoView implements KDVideoView.DataSourceProvider, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    protected KDNativeContext m_NativeContext;
    /**
     * Handle of the native object that gets all callbacks; 0 once destroy has run.
     */
    protected int             m_NativeHandle;

    protected TextView        m_TextView;

    /**
     * Starts empty, so setDataSource cannot hit a null URL before setURL is called.
     */
    protected String          m_URL;

    // remember whether the video was playing when focus was lost, to resume it
    //  when focus comes back
    protected boolean         m_WasPlayingWhenFocusLost;

    public KDNativeVideoWindow(KDNativeContext _context, int _nativeHandle)
    {
        super(_context.m_Activity);

        m_NativeContext = _context;
        m_NativeHandle = _nativeHandle;
        
        setZOrderMediaOverlay(true);
        setOnCompletionListener(this);
        setOnErrorListener(this);

        m_URL = "";

        m_TextView = new TextView(getContext());
        m_TextView.setGravity(Gravity.CENTER);
        m_TextView.setTextColor(Color.WHITE);
        m_TextView.setTypeface(null, Typeface.BOLD);
        // 32 on tablet displays and 18 elsewhere, in the TextView's default unit.
        m_TextView.setTextSize(KDUtils.isTabletDisplay(getContext()) ? 32.0f : 18.0f);
        m_TextView.setShadowLayer(2.0f, 0.0f, 0.0f, Color.BLACK);
    }

    public void realize()
    {
        Activity context = (Activity)getContext();
        context.addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The caption is added after the video so it stacks above it, spanning the full width at
        // the bottom of the content frame.
        context.addContentView(m_TextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Taking focus lets onKeyDown below receive key events.
        requestFocus();
    }
    
    public void destroy()
    {
        ((ViewGroup)getParent()).removeView(m_TextView);
        ((ViewGroup)getParent()).removeView(this);
        m_NativeHandle = 0;
    }

    public String getURL()
    {
        return m_URL;
    }

    public void setURL(String _url)
    {
        m_URL = _url;
        // The player calls back setDataSource below, which reads m_URL, so the URL must be set
        // before this call.
        setVideoDataSource(this);
    }

    public String getText()
    {
        return m_TextView.getText().toString();
    }

    public void setText(String _text)
    {
        m_TextView.setText(_text);
    }
    
    public int getPlaybackTime()
    {
        return getCurrentPosition();
    }
    
    public void play()
    {
        start();
    }

    public void stop()
    {
        stopPlayback();
        // stopPlayback raises no completion of its own, so one is posted with a null player;
        // onCompletion ignores its argument, so native sees the same event as a natural end.
        KDUtils.asyncExec(new Runnable()
        {
            public void run()
            {
                onCompletion(null);
            }
        });
    }
    
    public void setDataSource(MediaPlayer _player) throws IOException, IllegalStateException, IllegalArgumentException, SecurityException
    {
        if(m_URL.indexOf("://") >= 0)
        {
            _player.setDataSource(getContext(), Uri.parse(m_URL));
        }
        else
        {
            AssetFileDescriptor fd = m_NativeContext.openAssetFd(m_URL);
            try
            {
                // Offset and length confine playback to the asset's region inside the shared file.
                _player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
            finally
            {
                // Safe to close once setDataSource has taken the descriptor, or has refused it.
                fd.close();
            }
        }
    }
    
    //MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer _player)
    {
        kdHandlePlaybackFinished(m_NativeHandle);
    }
    
    //MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer _player, int _what, int _extra)
    {
        kdHandleError(m_NativeHandle);
        // report the error as handled
        return true;
    }

    @Override
    public boolean onKeyDown(int _keyCode, KeyEvent _event)
    {
        return KDNativeWindow.processKeyDown(_keyCode, _event, m_NativeHandle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent _event)
    {
        // Touches are handed to the shared native window handler with this handle and no extra
        // target.
        return KDNativeWindow.processTouchEvent(_event, m_NativeHandle, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        if (hasWindowFocus) {
            // we regain focus; resume the playback if it was running prior to losing focus
            if (m_WasPlayingWhenFocusLost) { start(); }
        }
        else {
            // we lost focus, store the present playback condition before pausing
            if ((m_WasPlayingWhenFocusLost = isPlaying())) { pause(); }
        }

        // Pausing or resuming happens before the base class sees the focus change.
        super.onWindowFocusChanged(hasWindowFocus);
    }

    // C++ bridge
    native static void kdHandlePlaybackFinished(int _nativeHandle);
    native static void kdHandleError(int _nativeHandle);
}
