/*
 * Stand-in for Google's licence verification library, which no registry here serves under this
 * name: the members GoogleExpansionPolicy calls and those they need. The licence check stays in
 * force: its server (LicensingServer) always refuses.
 */
package com.android.vending.licensing;

// The library keeps the policy's state obfuscated with this; the stand-in's policy keeps its
// state in memory, so nothing is obfuscated.
public class AESObfuscator {
    private final byte[] salt;
    private final String applicationId;
    private final String deviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        this.salt = salt;
        this.applicationId = applicationId;
        this.deviceId = deviceId;
    }
}
