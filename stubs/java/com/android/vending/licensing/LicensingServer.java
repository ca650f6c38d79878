/*
 * Stand-in for Google Play's licensing server, which can't be reached here: it always refuses
 * (not licensed), and so gives no expansion files.
 */
package com.android.vending.licensing;

import java.util.Map;

final class LicensingServer {
    static final int LICENSED = 0x0;
    static final int NOT_LICENSED = 0x1;

    // The response code; a licensed answer would fill extras with the expansion files.
    static int checkLicense(String packageName, Map<String, String> extras) {
        return NOT_LICENSED;
    }
}
