package com.g5e.kbrawe.android;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
