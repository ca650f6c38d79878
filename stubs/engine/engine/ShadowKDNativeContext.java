/*
 * Stand-in for the cross-promotion engine's side of com.g5e.KDNativeContext (see Engine).
 */
package engine;

import com.g5e.KDNativeContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(KDNativeContext.class)
public class ShadowKDNativeContext {
    // The opened assets stay referenced, so their descriptors are not closed under the app.
    private static final List<FileInputStream> opened = new ArrayList<FileInputStream>();

    @Resetter
    public static void reset() {
        Engine.environment.clear();
    }

    @Implementation
    protected boolean kdMainNative(String[] commandLine) {
        Engine.log("kdMainNative", (Object) commandLine);
        return false;
    }

    @Implementation
    protected int kdEventsPendingNative() {
        Engine.log("kdEventsPendingNative");
        return 0;
    }

    @Implementation
    protected void kdLowMemNative() {
        Engine.log("kdLowMemNative");
    }

    @Implementation
    protected void kdPauseNative() {
        Engine.log("kdPauseNative");
    }

    @Implementation
    protected void kdResumeNative() {
        Engine.log("kdResumeNative");
    }

    @Implementation
    protected void kdShutdownNative() {
        Engine.log("kdShutdownNative");
    }

    @Implementation
    protected void kdInitNative() {
        Engine.log("kdInitNative");
    }

    @Implementation
    protected int kdPutenvNative(String env) {
        Engine.log("kdPutenvNative", env);
        int equals = env.indexOf('=');
        Engine.environment.put(env.substring(0, equals), env.substring(equals + 1));
        return 0;
    }

    // Opens the named file itself: offset 0 and its whole length, or -1 when it can't be read.
    @Implementation
    protected int kdOpenAssetFd(String fileName, long[] offsetAndLength) {
        Engine.log("kdOpenAssetFd", fileName);
        File file = new File(fileName);
        try {
            FileInputStream stream = new FileInputStream(file);
            opened.add(stream);
            offsetAndLength[0] = 0;
            offsetAndLength[1] = file.length();
            return ReflectionHelpers.<Integer>getField(stream.getFD(), "fd");
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected void kdShowMessageNative(int result) {
        Engine.log("kdShowMessageNative", result);
    }
}
