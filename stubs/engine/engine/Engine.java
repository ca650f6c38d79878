/*
 * Stand-in for the two native engines, "brawe" (the game) and "xpromo" (cross-promotion), which
 * are not rebuilt: the shadows in this package take the place of every class's natives. Each
 * native logs its name and arguments under the tag "engine"; getEan and getPublicKey answer what
 * a test or the start set here (null by default); kdPutenvNative keeps the variable; the rest
 * answer their type's default.
 */
package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLog;

public final class Engine {
    public static final String TAG = "engine";

    // What the store's getEan and getPublicKey answer.
    public static String ean = null;
    public static String publicKey = null;
    // The cross-promotion engine's environment, as kdPutenvNative put it: name to value.
    public static final Map<String, String> environment = new LinkedHashMap<String, String>();

    // The calls the engines had, in order, as logged.
    public static List<String> calls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG))
            calls.add(item.msg);
        return calls;
    }

    static void log(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                call.append(", ");
            call.append(args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : String.valueOf(args[i]));
        }
        Log.i(TAG, call.append(')').toString());
    }
}
