// Stand-in for the Play Store's in-app billing service (the Play Store can't be had here): it sells the products a test
// gives it, keeps the orders its buy intents open, and plays the purchase screen's reply. Purchases are unpaid unless the
// test itself calls markPaid; a paid purchase is owned until consumed.
package playstore;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingService extends IInAppBillingService.Stub {
    /** What the store sells: SKU -> price text. */
    public final Map<String, String> products = new LinkedHashMap<>();
    /** How many consumePurchase calls still fail with an error. */
    public int consumeFailures = 0;

    private final Application app;
    private final Map<String, String[]> orders = new HashMap<>();   // SKU -> {package, payload} of the open buy intent
    private final Set<String> paid = new HashSet<>();
    private final Map<String, String[]> owned = new LinkedHashMap<>(); // token -> {SKU, json, signature}
    private final KeyPair key;
    private int orderCount = 0;

    public BillingService(Application app) {
        this.app = app;
        try {
            // The key pair is generated fresh for each instance, so signatures verify only against
            // this instance's public key. Signatures from the Play Store verify against the app's
            // license key from the developer console.
            key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the app's bindService for the billing intent reach this service; returns it. */
    public BillingService bind() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, this);
        return this;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only in-app products report success here. A "subs" query gets 3 (billing unavailable)
        // regardless of device.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || skus.size() > 20) {
            return response(5);
        }
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String sku : skus) {
                if (products.containsKey(sku)) {
                    // Each detail carries only productId, type and price. The Play Store's details
                    // also include the title, the description, the price in micros and the
                    // currency code.
                    details.add(new JSONObject().put("productId", sku).put("type", "inapp").put("price", products.get(sku)).toString());
                }
            }
        } catch (JSONException e) {
            return response(6);
        }
        Bundle answer = response(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!"inapp".equals(type) || !products.containsKey(sku)) {
            return response(4);
        }
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(sku)) {
                return response(7);
            }
        }
        orders.put(sku, new String[] {packageName, developerPayload});
        Intent screen = new Intent().setClassName("com.android.vending", "com.android.vending.billing.PurchaseActivity").putExtra("sku", sku);
        Bundle answer = response(0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** The test pays for the open order of that SKU. */
    public synchronized void markPaid(String sku) {
        paid.add(sku);
    }

    /** The purchase screen closes: the reply it sends the app. Unpaid -> user canceled; paid -> the purchase, now owned. */
    public synchronized Intent reply(String sku) throws JSONException, GeneralSecurityException {
        String[] order = orders.remove(sku);
        Intent reply = new Intent();
        if (order == null || !paid.remove(sku)) {
            return reply.putExtra("RESPONSE_CODE", 1);
        }
        String token = UUID.randomUUID().toString();
        String json = new JSONObject().put("orderId", "GPA.order." + (++orderCount)).put("packageName", order[0])
                .put("productId", sku).put("purchaseToken", token).put("developerPayload", order[1])
                .put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis()).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(token, new String[] {sku, json, signature});
        return reply.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The type and the continuation token are ignored here. Every owned purchase comes back in
        // one page with no continuation token, whereas the store lists only purchases of the
        // requested type.
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            skus.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        Bundle answer = response(0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (consumeFailures > 0) {
            consumeFailures--;
            return 6;
        }
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}
