/*
 * Activity entry point that loads two native libraries when the class is initialized and forwards
 * lifecycle callbacks to push, store and Facebook helpers, each after the base class has handled
 * it. Push setup runs in onCreate with the two ID constants, and each new intent goes to the push
 * helper for a message check.
 */
package com.g5e.kbrawe.android;

import android.content.Intent;
import android.os.Bundle;

import com.fentario.cags.fb.android.FacebookManager;
import com.fentario.cags.push.android.NativeInterface;
import com.fentario.cags.xpromo.android.ActivityG5;

public class KaptainBraweABraweNewWorld extends ActivityG5
{
	static {
		// Runs once at class initialization, before onCreate, with xpromo loaded before brawe.
		System.loadLibrary("xpromo");
		System.loadLibrary("brawe");
	}
	
	protected static final String senderID = "YOUR_SENDER_ID";
	protected static final String pushAppID = "YOUR_PUSH_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NativeInterface.onCreate(pushAppID,senderID);
	}

	@Override
	public void onStart() {
		super.onStart();

		com.fentario.cags.store.android.NativeInterface.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

 		FacebookManager.onResume();

		com.fentario.cags.store.android.NativeInterface.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result also reaches the Facebook helper, after the base class has seen
		// it.
		FacebookManager.authorizeCallback(requestCode, resultCode, data);
	}

	private void checkMessage(Intent intent)
	{
		NativeInterface.checkMessage(intent);
	}	

	private void showMessage(String text)
	{
		NativeInterface.showMessage(text);
	}	

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		checkMessage(intent);
	}
}
