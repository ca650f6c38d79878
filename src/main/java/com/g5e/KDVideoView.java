package com.g5e;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

// plays whatever its data source provider hands to the player, on its own surface
public class KDVideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener
{
    // sets the player's data source; it may throw whatever MediaPlayer.setDataSource throws
    public interface DataSourceProvider
    {
        void setDataSource(MediaPlayer player) throws IOException, IllegalStateException, IllegalArgumentException, SecurityException;
    }

    // null until a data source is set, and again after stopPlayback
    protected MediaPlayer                        m_Player;
    // the player can only start once prepared; start() before that is remembered
    protected boolean                            m_Prepared;
    protected boolean                            m_StartWhenPrepared;
    // null until the surface exists
    protected SurfaceHolder                      m_SurfaceHolder;
    protected MediaPlayer.OnCompletionListener   m_OnCompletionListener;
    protected MediaPlayer.OnErrorListener        m_OnErrorListener;

    public KDVideoView(Context context)
    {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
    { m_OnCompletionListener = listener; }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
    { m_OnErrorListener = listener; }

    //  drop the present player and prepare a new one on what the provider gives
    public void setVideoDataSource(DataSourceProvider provider)
    {
        stopPlayback();
        // The listeners are handed over at this point. Setting one later reaches only the next
        // player.
        m_Player = new MediaPlayer();
        m_Player.setOnPreparedListener(this);
        m_Player.setOnCompletionListener(m_OnCompletionListener);
        m_Player.setOnErrorListener(m_OnErrorListener);
        // When there is no surface yet, surfaceCreated attaches it later.
        if (m_SurfaceHolder != null) { m_Player.setDisplay(m_SurfaceHolder); }
        try
        {
            provider.setDataSource(m_Player);
            // Prepares in the background. onPrepared starts playback if start() came first.
            m_Player.prepareAsync();
        }
        catch (IOException | IllegalArgumentException e)
        {
            // a source that can't be opened is reported like any playback error
            if (m_OnErrorListener != null) { m_OnErrorListener.onError(m_Player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); }
        }
    }

    //MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer player)
    {
        m_Prepared = true;
        if (m_StartWhenPrepared) { player.start(); }
    }

    public void start()
    {
        m_StartWhenPrepared = true;
        // Before preparation the call is only remembered, and onPrepared acts on it.
        if (m_Prepared) { m_Player.start(); }
    }

    public void pause()
    {
        m_StartWhenPrepared = false;
        // Clearing the flag also cancels a start still waiting for preparation.
        if (m_Prepared) { m_Player.pause(); }
    }

    public boolean isPlaying()
    { return m_Prepared && m_Player.isPlaying(); }

    public int getCurrentPosition()
    { return m_Prepared ? m_Player.getCurrentPosition() : 0; }

    public void stopPlayback()
    {
        if (m_Player != null)
        {
            m_Player.release();
            m_Player = null;
        }
        // Cleared even without a player, so the other methods never touch a player that is gone.
        m_Prepared = false;
        m_StartWhenPrepared = false;
    }

    //SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder holder)
    {
        m_SurfaceHolder = holder;
        if (m_Player != null) { m_Player.setDisplay(holder); }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    { }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        m_SurfaceHolder = null;
        // The player must let go of the display before the surface goes away.
        if (m_Player != null) { m_Player.setDisplay(null); }
    }
}
