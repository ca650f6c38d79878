/*
 * Runs a game activity whose GL view counts idle seconds and keeps the screen on only while the
 * user has been idle less than TIMEOUT minus the system screen-off timeout. onCreate starts the
 * native context once. onResume resets the idle counter and starts a one-second timer that
 * advances it, and touches on GLSurfaceViewG5 reset it to zero. onDestroy cancels the timer and
 * stops the native context. The data path comes from the KD_OBB_PATH intent extra when that extra
 * is present and non-empty.
 */
package com.fentario.cags.xpromo.android;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.g5e.KDNativeContext;

import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.valbero.android.Activity;
import net.sourceforge.valbero.android.GLSurfaceView;

public class ActivityG5 extends Activity
{
	@Override
	protected GLSurfaceView createGlView ()
	{
		GlViewG5 = new GLSurfaceViewG5 (this);
		return GlViewG5;
	}
	
	@Override
	public String createDataPath ()
	{
		// Each step can be missing, so every level is null-checked before falling back to the base
		// path; an empty string also falls back.
		Intent intent = getIntent ();
		if (intent != null)
		{
			Bundle data = intent.getExtras ();
			if (data != null)
			{
				Object object = data.get ("KD_OBB_PATH");
				if (object != null)
				{
					String ret = object.toString ();
					if (ret != null && !ret.equals (""))
					{
						return ret;
					}
				}
			}
		}
		return super.createDataPath ();
	}
	
	@Override
	protected void onCreate (final Bundle savedInstanceState)
	{
		// Guarded so that a second onCreate call on the same instance does not start another
		// native context.
		if (kdNativeContext == null)
		{
			kdNativeContext = new KDNativeContext (this);
			kdNativeContext.start ();
		}

		super.onCreate (savedInstanceState);
	}

	@Override
	public void onDestroy ()
	{
		if (timer != null)
		{
			timer.cancel ();
			timer = null;
		}
			
		// Not null-checked because onCreate always creates the context before any destroy.
		kdNativeContext.stop ();
		super.onDestroy ();
	}
	
	@Override
	protected void onResume ()
	{
		// Forces the flag on at resume even if the cached keepAwake field already matches, and
		// restarts idle counting from zero.
		this.runOnUiThread (new Runnable ()
		{
			public void run ()
			{
				GlViewG5.Time = 0.0f;
				setKeepAwake (true, true);
			}
		});
		
		// The timer is created at most once and survives pause/resume; only onDestroy cancels it.
		if (this.timer == null)
		{
			this.timer = new Timer ("Cags-Wake-Lock-Timer");
			this.timer.scheduleAtFixedRate (new TimerTask ()
			{
				public void run ()
				{
					// le TimerTask s'execute sur le thread du timer, faire
					// l'operation sur thread UI via runOnUiThread()
					runOnUiThread (new Runnable ()
					{
						public void run ()
						{
							GlViewG5.Time += 1.0f;
							
							// The setting is in milliseconds and defaults to 0 when it cannot be
							// read. For example, 30000 gives 30, so the screen stays on while Time
							// is below 90; after that the system's own 30 s timeout brings the
							// total to about 120 s.
							int time = Settings.System.getInt (getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) / 1000;
							
							setKeepAwake (GlViewG5.Time < TIMEOUT - time);
						}
					});
				}

			}, 1000, 1000);
		}

		super.onResume ();
	}
	
	protected void setKeepAwake (boolean keepAwake, boolean force)
	{
		// Without force, window flags are touched only when the state changes, so the per-second
		// timer calls usually cost nothing.
		if (this.keepAwake != keepAwake || force)
		{
			this.keepAwake = keepAwake;
			getWindow ().clearFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (this.keepAwake)
			{
				getWindow ().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
	
	protected void setKeepAwake (boolean keepAwake)
	{
		setKeepAwake (keepAwake, false);
	}
	
	protected KDNativeContext kdNativeContext = null;
	protected GLSurfaceViewG5 GlViewG5 = null;
	protected Timer timer = null;
	protected boolean keepAwake = false;
	
	protected final static float TIMEOUT = 120.0f;
}
