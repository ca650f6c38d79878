/*
 * Stand-in for Fiksu's tracking manager, whose class KDNativeContext hands to the engine; no
 * member is called. No registry here serves it.
 */
package com.fiksu.asotracking;

public final class FiksuTrackingManager {
}
