/*
 * Provides a device identifier and opens URLs through view intents, turning Nook rating links into
 * Nook shop requests. Both methods use the static Activity of the valbero NativeInterface. openUrl
 * needs that activity set; in getUniqueHardwareId the lookup failure is caught and the next source
 * is tried.
 */
package com.fentario.cags.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class NativeInterface {
	private static final String NookRateMePrefix = "nookapps://details?ean=";

	/**
	 * Tries ANDROID_ID, then Build.DEVICE, MODEL and PRODUCT, keeping the first value that is
	 * neither null nor empty. Any Throwable moves on to the next source, and a fixed string is the
	 * last resort.
	 */
	public static String getUniqueHardwareId() {
		String uniqueHardwareId = "";
		if (uniqueHardwareId == "") try {
			uniqueHardwareId = Settings.Secure.getString(net.sourceforge.valbero.android.NativeInterface.Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {}
		if (uniqueHardwareId == null || uniqueHardwareId.equals("")) try {
			uniqueHardwareId = Build.DEVICE;
		} catch (Throwable e) {}
		if (uniqueHardwareId == null || uniqueHardwareId.equals("")) try {
			uniqueHardwareId = Build.MODEL;
		} catch (Throwable e) {}
		if (uniqueHardwareId == null || uniqueHardwareId.equals("")) try {
			uniqueHardwareId = Build.PRODUCT;
		} catch (Throwable e) {}
		if (uniqueHardwareId == null || uniqueHardwareId.equals(""))
			uniqueHardwareId = "android_unique_hardware_id";

		return uniqueHardwareId;
	}

	public static void openUrl(final String url) {
		Uri urlUri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);

		// Let's check if this is a Nook rating Prompt
		if (url.startsWith(NookRateMePrefix)) {
			final String nookEan = url.replace(NookRateMePrefix, "");
			intent.setAction("com.bn.sdk.shop." + urlUri.getHost());
			intent.setData(null);
			intent.putExtra("product_details_ean", nookEan);
		}

		net.sourceforge.valbero.android.NativeInterface.Activity.startActivity(intent);
	}

}
