// Stand-in for Alipay's PayTask (the SDK can't be had here). There is no cashier: an order is
// unpaid ("6001", the user left) unless a test marked it paid with markPaid, then "9000". Like the
// real one it must not run on the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayTask {
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

    public PayTask(Activity activity) {
    }

    /** A test's own call: the user pays this order string in the cashier. */
    public static void markPaid(String order) {
        paid.add(order);
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("payV2 must not be called on the main thread");
        }
        Map<String, String> result = new HashMap<>();
        if (orderInfo != null && paid.contains(orderInfo)) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "paid");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "user cancelled");
        }
        return result;
    }
}
