/*
 * Stand-in for Google's licence verification library, which no registry here serves under this
 * name: the members GoogleExpansionPolicy calls and those they need. The licence check stays in
 * force: its server (LicensingServer) always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Allows access after a licensed answer, and tells the expansion files that answer listed.
public class APKExpansionPolicy {
    private int lastResponse = LicensingServer.NOT_LICENSED;
    private final List<String> urls = new ArrayList<String>();
    private final List<String> fileNames = new ArrayList<String>();
    private final List<Long> fileSizes = new ArrayList<Long>();

    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }

    public void resetPolicy() {
        processServerResponse(LicensingServer.NOT_LICENSED, null);
    }

    // A licensed answer lists each file as FILE_URL, FILE_NAME and FILE_SIZE with its number.
    void processServerResponse(int response, Map<String, String> extras) {
        lastResponse = response;
        urls.clear();
        fileNames.clear();
        fileSizes.clear();
        for (int i = 1; response == LicensingServer.LICENSED && extras.containsKey("FILE_URL" + i); i++) {
            urls.add(extras.get("FILE_URL" + i));
            fileNames.add(extras.get("FILE_NAME" + i));
            fileSizes.add(Long.valueOf(extras.get("FILE_SIZE" + i)));
        }
    }

    boolean allowAccess() {
        return lastResponse == LicensingServer.LICENSED;
    }

    public int getExpansionURLCount() {
        return urls.size();
    }

    public String getExpansionURL(int index) {
        return index < urls.size() ? urls.get(index) : null;
    }

    public String getExpansionFileName(int index) {
        return index < fileNames.size() ? fileNames.get(index) : null;
    }

    public long getExpansionFileSize(int index) {
        return index < fileSizes.size() ? fileSizes.get(index) : -1;
    }
}
