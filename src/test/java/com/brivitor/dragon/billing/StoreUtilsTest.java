package com.brivitor.dragon.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.payment.ChannelSelector;
import com.brivitor.dragon.utils.store.StoreUtils;

import engine.Engine;
import launcher.GameLauncher;
import playstore.BillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StoreUtilsTest {
    private static final String SKU = "dragon.5_1";
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<Thread> askers = new CopyOnWriteArrayList<>();
    private BillingService store;
    private GameActivity activity;

    /** Each test starts, and leaves the other tests, with the store's state of a new process. */
    @Before
    @After
    public void forgetTheStore() {
        StoreUtils.inventory = null;
        ChannelSelector.setEnabled(false);
        ReflectionHelpers.setStaticField(StoreUtils.class, "productDataRequested", false);
        ReflectionHelpers.setStaticField(StoreUtils.class, "pendingPurchases", new ArrayList<Purchase>());
    }

    @Before
    public void setUp() {
        Engine.reset();
        AppsFlyerLib.events.clear();
        store = new BillingService(RuntimeEnvironment.getApplication()) {
            @Override
            public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
                askers.add(Thread.currentThread());
                try {
                    release.await(5, TimeUnit.SECONDS); // the store answers once the test releases it
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.getSkuDetails(api, pkg, type, skus);
            }
        };
        store.products.put(SKU, "$4.99");
        store.products.put("dragon.beginners", "$0.99");
        store.products.put("not.in.price.list", "$1.00");
    }

    private void launch() throws Exception {
        store.bind();
        startActivity();
    }

    /** Starts the game and returns once its data is unpacked and billing was set up. */
    private void startActivity() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitUntil(() -> activity.glRenderer != null);
        GameLauncher.idle();
    }

    private void start() throws Exception {
        release.countDown();
        launch();
        waitUntil(() -> StoreUtils.inventory != null);
    }

    /** A purchase paid in an earlier session: owned when the app starts. Returns its token. */
    private String ownedEarlier(String sku) throws Exception {
        store.getBuyIntent(3, RuntimeEnvironment.getApplication().getPackageName(), sku, "inapp", "earlier");
        store.markPaid(sku);
        return new JSONObject(store.reply(sku).getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
    }

    /** Buys through the program with the store's screen paid; returns the purchase JSON the store sent. */
    private JSONObject buyPaid(String sku, String payload) throws Exception {
        StoreUtils.buy(sku, payload);
        store.markPaid(sku);
        Intent reply = store.reply(sku);
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, reply);
        await("transactionCompleted");
        return new JSONObject(reply.getStringExtra("INAPP_PURCHASE_DATA"));
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        assertTrue(GameLauncher.waitUntil(done));
    }

    private static String await(String name) throws InterruptedException {
        waitUntil(() -> !Engine.received(name).isEmpty());
        return Engine.await(name);
    }

    @Test
    public void setupWithoutBillingServiceFailsAndRefusesPurchases() throws Exception {
        startActivity();
        assertFalse(ChannelSelector.isEnabled());
        StoreUtils.buy(SKU, "p");
        assertEquals(Integer.valueOf(6), shadowOf(activity).getLastShownDialogId());
        assertEquals("transactionFailed(false, " + SKU + ")", await("transactionFailed"));
    }

    @Test
    public void setupQueriesTheStoreOffTheUiThreadAndAnswersOnIt() throws Exception {
        launch();
        assertTrue(ChannelSelector.isEnabled());
        release.countDown();
        Thread.sleep(300);
        assertNull(StoreUtils.inventory); // handed back only through the UI thread's looper
        waitUntil(() -> StoreUtils.inventory != null);
        assertEquals(2, askers.size()); // 40 SKUs of the price list, 20 a time
        assertNotSame(Thread.currentThread(), askers.get(0));
        assertEquals(2, StoreUtils.inventory.getAllSkuDetails().size()); // only the price list's products
    }

    @Test
    public void requestProductDataBeforeAndAfterTheInventoryArrives() throws Exception {
        String token = ownedEarlier("dragon.beginners");
        launch();
        StoreUtils.RequestProductData();
        release.countDown();
        String data = await("productDataReceived");
        String[] fields = data.substring(20, data.length() - 1).split("\u0001");
        Set<String> pairs = new HashSet<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            pairs.add(fields[i] + "=" + fields[i + 1]);
        }
        assertEquals(Set.of(SKU + "=$4.99", "dragon.beginners=$0.99"), pairs);
        assertTrue(await("transactionCompleted").matches("transactionCompleted\\(GPA\\.order\\.1, .+, dragon\\.beginners, " + token + ", earlier\\)"));
        Engine.reset();
        StoreUtils.RequestProductData();
        assertEquals(data, await("productDataReceived"));
        await("transactionCompleted");
    }

    @Test
    public void paidPurchaseIsReportedComplete() throws Exception {
        start();
        StoreUtils.buy(SKU, "payload-7");
        assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        store.markPaid(SKU);
        Intent reply = store.reply(SKU);
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, reply);
        JSONObject sold = new JSONObject(reply.getStringExtra("INAPP_PURCHASE_DATA"));
        assertEquals("transactionCompleted(" + sold.getString("orderId") + ", " + activity.getPackageName() + ", " + SKU
                + ", " + sold.getString("purchaseToken") + ", payload-7)", await("transactionCompleted"));
    }

    @Test
    public void unpaidOrCancelledPurchaseFails() throws Exception {
        start();
        StoreUtils.buy(SKU, "p");
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, store.reply(SKU));
        assertEquals("transactionFailed(false, )", await("transactionFailed"));
        Engine.reset();
        StoreUtils.buy(SKU, "p");
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals("transactionFailed(false, )", await("transactionFailed"));
        assertTrue(Engine.received("transactionCompleted").isEmpty());
    }

    @Test
    public void secondBuyWhileOneIsInProgressFails() throws Exception {
        start();
        StoreUtils.buy(SKU, "p");
        StoreUtils.buy("dragon.beginners", "p");
        assertEquals(Integer.valueOf(7), shadowOf(activity).getLastShownDialogId());
        assertEquals("transactionFailed(false, dragon.beginners)", await("transactionFailed"));
    }

    @Test
    public void confirmTransactionsConsumesErasesAndTracks() throws Exception {
        String token = ownedEarlier(SKU);
        start();
        StoreUtils.RequestProductData();
        await("transactionCompleted");
        store.consumeFailures = 2;
        StoreUtils.confirmTransactions(token);
        assertEquals("transactionConsumed(" + SKU + ")", await("transactionConsumed"));
        assertTrue(StoreUtils.inventory.getAllPurchases().isEmpty());
        assertEquals(0, store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
        AppsFlyerLib.Event tracked = AppsFlyerLib.events.get(0);
        assertEquals("af_purchase", tracked.name);
        assertEquals(SKU, tracked.values.get("af_content_id"));
        assertEquals(4.99f, tracked.values.get("af_revenue"));
    }

    @Test
    public void consumeFailingThreeTimesShowsDialog5() throws Exception {
        start();
        String token = buyPaid(SKU, "p").getString("purchaseToken");
        store.consumeFailures = 3;
        StoreUtils.confirmTransactions(token);
        assertEquals("transactionConsumed(" + SKU + ")", await("transactionConsumed"));
        assertEquals(Integer.valueOf(5), shadowOf(activity).getLastShownDialogId());
        assertEquals(1, store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
        assertTrue(AppsFlyerLib.events.isEmpty());
    }

    @Test
    public void hasPendingTransactionWhileAnOwnedPurchaseIsUnconsumed() throws Exception {
        assertFalse(StoreUtils.hasPendingTransaction());
        ownedEarlier(SKU);
        start();
        assertTrue(StoreUtils.hasPendingTransaction());
    }

    @Test
    public void responseDescriptionsAndResultMessages() {
        assertEquals("0:OK", ActivityResultHandler.getResponseDescription(0));
        assertEquals("8:Item not owned", ActivityResultHandler.getResponseDescription(8));
        assertEquals("-1005:User canceled", ActivityResultHandler.getResponseDescription(-1005));
        assertEquals("9:Unknown", ActivityResultHandler.getResponseDescription(9));
        assertEquals("-1:Unknown helper error", ActivityResultHandler.getResponseDescription(-1));
        assertEquals("7:Item already owned", new IabResult(7, " ").getMessage());
        assertEquals("Oops (response: 6:Error)", new IabResult(6, "Oops").getMessage());
        assertTrue(new IabResult(6, "Oops").isFailure());
    }

    @Test
    public void replyWithBadResponseCodeOrWithoutPurchaseDataFails() throws Exception {
        start();
        final IabResult[] got = new IabResult[1];
        ActivityResultHandler helper = activity.activityResultHandler;
        helper.launchPurchaseFlow(activity, SKU, 10001, (result, purchase) -> got[0] = result, "p");
        assertFalse(helper.handleActivityResult(10002, Activity.RESULT_OK, new Intent()));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6)));
        assertEquals("Purchase failed (response: 6:Error)", got[0].getMessage());
        helper.launchPurchaseFlow(activity, SKU, 10001, (result, purchase) -> got[0] = result, "p");
        helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0));
        assertTrue(got[0].getMessage().endsWith("(response: -1008:Missing purchase data)"));
        assertFalse(helper.isAsyncInProgress());
    }
}
