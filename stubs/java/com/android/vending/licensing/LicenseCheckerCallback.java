/*
 * Stand-in for Google's licence verification library, which no registry here serves under this
 * name: the members GoogleExpansionPolicy calls and those they need. The licence check stays in
 * force: its server (LicensingServer) always refuses.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    // reason: the server's response code
    void allow(int reason);

    void dontAllow(int reason);
}
