/*
 * Stand-in for the game engine's side of com.fentario.cags.fb.android.FacebookManager (see
 * Engine).
 */
package engine;

import com.fentario.cags.fb.android.FacebookManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookManager.class)
public class ShadowFacebookManager {
    @Implementation
    protected static void onLogin(String accessToken) {
        Engine.log("onLogin", accessToken);
    }

    @Implementation
    protected static void onLoginCanceled() {
        Engine.log("onLoginCanceled");
    }
}
