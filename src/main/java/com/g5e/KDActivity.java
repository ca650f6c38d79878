/*
 * Serves as the base activity: it sets up a fullscreen, untitled RGBA window, fixes the
 * orientation, and shows a logo splash until the real content reports it is ready. Once the splash
 * is showing, content added through the two-argument setContentView or addContentView is placed
 * beneath it. A handler then checks every second whether any ReadyToShowHint in the view tree
 * reports false. Activity results are forwarded to every registered OnResultListener.
 */
package com.g5e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

@SuppressLint ("Registered")
public class KDActivity extends Activity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// Fixed landscape or portrait is relaxed to the sensor variant, so the device can flip 180
		// degrees; this needs API 9.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			if (getRequestedOrientation () == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else if (getRequestedOrientation () == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		// Window features must be requested before any content view is set, so this has to come
		// before the splash is shown.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		getWindow ().setFormat (PixelFormat.RGBA_8888);
		getWindow ().addFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		View splash = createSplash ();
		if (splash != null)
		{
			setContentView (splash);
		}
		
		super.onCreate (savedInstanceState);
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		for (OnResultListener listener: onResultListeners)
		{
			listener.onActivityResult (requestCode, resultCode, data);
		}

	}
	
	@Override
	public void setContentView (View view, ViewGroup.LayoutParams params)
	{
		// Only the two-argument forms are intercepted; when no splash exists, they behave like the
		// base methods.
		if (! onContentViewAdded (view, params))
		{
			super.setContentView (view, params);
		}
	}
	
	@Override
	public void addContentView (View view, ViewGroup.LayoutParams params)
	{
		if (! onContentViewAdded (view, params))
		{
			super.addContentView (view, params);
		}
	}
	
	protected boolean onContentViewAdded (View view, ViewGroup.LayoutParams params)
	{
		if (view != null)
		{
			View splash = findViewById (SPLASH_VIEW_ID);
			if (splash != null)
			{
				// Adds rather than replaces, so the splash stays in the hierarchy; bringToFront
				// then keeps it drawn above the new content.
				super.addContentView (view, params);
				splash.bringToFront ();
				hideSplash (splash);
				return true;
			}
		}
		return false;
	}

	protected View createSplash ()
	{
		// A result of 0 means the package has no drawable named logo, so no splash is shown.
		int splashId = getResources ().getIdentifier ("drawable/logo", null, getPackageName ());
		if (splashId != 0)
		{
			ImageView splash = new ImageView (this);
			splash.setImageResource (splashId);
			splash.setId (SPLASH_VIEW_ID);
			splash.setScaleType (ImageView.ScaleType.CENTER_CROP);
			return splash;
		}
		return null;
	}
	
	// Walks the children from last to first, recursing into view groups, and returns the first
	// non-null answer. Null means no hint was found. For example, with children [gameView hint
	// false, splash], the splash is skipped and the result is false, so hiding waits.
	protected Boolean checkReadyToShow (ViewGroup parent)
	{
		Boolean readyToShow = null;
		for (int j = parent.getChildCount () - 1 ; j >= 0 ; j --)
		{
			View view = parent.getChildAt (j);
			if (view instanceof ReadyToShowHint)
			{
				readyToShow = ((ReadyToShowHint) view).isReadyToShow ();
			}
			else if (view instanceof ViewGroup)
			{
				readyToShow = checkReadyToShow ((ViewGroup) view);
			}
			if (readyToShow != null)
			{
				break;
			}
		}
		return readyToShow;
	}
	
	// Waits 1000 ms before the first check, then rechecks every 1000 ms while the answer is false.
	// A true or null answer removes the splash, and a splash with no parent stops the polling.
	protected void hideSplash (final View splash)
	{
		final long duration = 1000;
		final long interval = 1000;
		
		m_Handler.postDelayed (new Runnable ()
		{
			public void run ()
			{
				ViewGroup parent = (ViewGroup) splash.getParent ();
				
				if (parent != null)
				{
					// No readiness hint in the content means nothing to wait for.
					if (! Boolean.FALSE.equals (checkReadyToShow (parent)))
					{
						parent.removeView (splash);
						((ImageView) splash).setImageDrawable (null);
					}
					else
					{
						m_Handler.postDelayed (this, interval);
					}
				}
			}
		}, duration);
	}
	
	protected final Handler m_Handler = new Handler ();
	// Every listener in this set receives each activity result; a set ignores a listener added
	// twice, and it calls listeners in no defined order.
	public Set<OnResultListener> onResultListeners = new HashSet<OnResultListener> ();
	
	interface ReadyToShowHint
	{
		boolean isReadyToShow ();
	}
	
	public interface OnResultListener
	{
		public void onActivityResult (int requestCode, int resultCode, Intent data);
	}
	
	// createSplash assigns this id, and onContentViewAdded uses findViewById with it to tell
	// whether the splash is still showing.
	protected final static int SPLASH_VIEW_ID = 1;
}
