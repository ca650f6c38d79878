/*
 * Runs one licence check through GoogleExpansionPolicy and checks both the callback it makes and
 * the expansion URLs it keeps.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.licensing.LicenseCheckerCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The expansion licence check, refused by the licensing server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleExpansionPolicyTest {

    @Test
    public void refusedCheckReportsDontAllowAndNoExpansionFiles() {
        GoogleExpansionPolicy policy = new GoogleExpansionPolicy(RuntimeEnvironment.getApplication());
        final List<String> answers = new ArrayList<String>();
        policy.checkAccess(new LicenseCheckerCallback() {
            public void allow(int reason) {
                answers.add("allow");
            }

            public void dontAllow(int reason) {
                answers.add("dontAllow");
            }
        });
        // The answer arrives as a main-looper task, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one answer arrives, and it is dontAllow.
        assertEquals("[dontAllow]", answers.toString());
        // A refused check leaves no expansion URLs.
        assertEquals(0, policy.getExpansionURLCount());
    }
}
