/*
 * Stand-in for the game engine's side of com.fentario.cags.store.android.NativeInterface (see
 * Engine).
 */
package engine;

import com.fentario.cags.store.android.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NativeInterface.class)
public class ShadowStoreNativeInterface {
    @Resetter
    public static void reset() {
        Engine.ean = null;
        Engine.publicKey = null;
    }

    @Implementation
    protected static void onPurchaseComplete(String productId) {
        Engine.log("onPurchaseComplete", productId);
    }

    @Implementation
    protected static void onPurchaseCanceled(String productId) {
        Engine.log("onPurchaseCanceled", productId);
    }

    @Implementation
    protected static void onPurchaseRefunded(String productId) {
        Engine.log("onPurchaseRefunded", productId);
    }

    @Implementation
    protected static void onPurchaseFailed(String productId, String errorMessage) {
        Engine.log("onPurchaseFailed", productId, errorMessage);
    }

    @Implementation
    protected static void onTransactionComplete() {
        Engine.log("onTransactionComplete");
    }

    @Implementation
    protected static void onRestoreComplete() {
        Engine.log("onRestoreComplete");
    }

    @Implementation
    protected static void onRestoreCanceled() {
        Engine.log("onRestoreCanceled");
    }

    @Implementation
    protected static void onRestoreFailed(String errorMessage) {
        Engine.log("onRestoreFailed", errorMessage);
    }

    @Implementation
    protected static String getEan() {
        Engine.log("getEan");
        return Engine.ean;
    }

    @Implementation
    protected static String getPublicKey() {
        Engine.log("getPublicKey");
        return Engine.publicKey;
    }
}
