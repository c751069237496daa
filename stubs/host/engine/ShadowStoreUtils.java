// Stand-in for the engine's side of StoreUtils' native methods (see Engine).
package engine;

import com.brivitor.dragon.utils.store.StoreUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(StoreUtils.class)
public class ShadowStoreUtils {
    @Implementation protected static void initJNI() { Engine.record("StoreUtils.initJNI"); }
    @Implementation protected static void releaseJNI() { Engine.record("StoreUtils.releaseJNI"); }
    @Implementation protected static void productDataReceived(String productData) { Engine.record("productDataReceived", productData); }
    @Implementation protected static void transactionFailed(boolean purchaseFailed, String productId) { Engine.record("transactionFailed", purchaseFailed, productId); }
    @Implementation protected static void transactionCompleted(String orderId, String packageName, String productId, String purchaseToken, String developerPayload) {
        Engine.record("transactionCompleted", orderId, packageName, productId, purchaseToken, developerPayload);
    }
    @Implementation protected static void transactionConsumed(String productId) { Engine.record("transactionConsumed", productId); }
}
