package com.android.vending.expansion.downloader;

import com.android.vending.licensing.LicenseCheckerCallback;

/**
 * A licence check that also tells which expansion files the app may download.
 */
public interface IExpansionPolicy {

    void checkAccess(LicenseCheckerCallback callback);

    /**
     * Each getter below takes an index from zero up to, but not including, this count.
     */
    int getExpansionURLCount();

    String getExpansionURL(int index);

    String getExpansionFileName(int index);

    long getExpansionFileSize(int index);
}
