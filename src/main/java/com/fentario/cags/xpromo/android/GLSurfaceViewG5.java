/*
 * Holds a GL view with a public idle counter, Time, in seconds; every touch resets it to zero
 * before normal touch handling.
 */
package com.fentario.cags.xpromo.android;

import android.content.Context;
import android.view.MotionEvent;

import net.sourceforge.valbero.android.GLSurfaceView;

public class GLSurfaceViewG5 extends GLSurfaceView
{
	public GLSurfaceViewG5 (Context context)
	{
		super (context);
		this.Time = 0.0f;
	}

	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		this.Time = 0.0f;
		return super.onTouchEvent (event);
	}

	/**
	 * Written by the owning activity's timer and by touches, and read by that timer on the UI
	 * thread.
	 */
	public float Time;
}
