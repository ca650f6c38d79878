/*
 * Stand-in for Flurry's analytics agent, whose class KDNativeContext hands to the engine; no
 * member is called. (The served package is an Android archive this build can't compile against.)
 */
package com.flurry.android;

public final class FlurryAgent {
}
