/*
 * Stand-in for Google's licence verification library, which no registry here serves under this
 * name: the members GoogleExpansionPolicy calls and those they need. The licence check stays in
 * force: its server (LicensingServer) always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LicenseChecker {
    private final Context context;
    private final APKExpansionPolicy policy;
    // kept as given: the licensed answers that would be checked with it never come
    private final String encodedPublicKey;

    public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey) {
        this.context = context;
        this.policy = policy;
        // An invalid key is kept as it is; the library decodes it at once and throws
        // IllegalArgumentException.
        this.encodedPublicKey = encodedPublicKey;
    }

    // The answer comes later on the main thread, as the server's would.
    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Map<String, String> extras = new HashMap<String, String>();
                int response = LicensingServer.checkLicense(context.getPackageName(), extras);
                policy.processServerResponse(response, extras);
                if (policy.allowAccess())
                    callback.allow(response);
                else
                    callback.dontAllow(response);
            }
        });
    }
}
