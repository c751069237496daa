/*
 * Bridges the game's native code and in-app billing through static state and JNI callbacks.
 * setupBilling fills a local SKU price table and starts billing setup; on success it queries the
 * inventory for those SKUs. The inventory listener stores the result and, if native code has
 * already asked through RequestProductData, reports product ids, prices and owned purchases on the
 * renderer thread. buy starts the purchase flow, and each completed purchase is kept in
 * pendingPurchases and passed to native code, which must then call confirmTransactions with its
 * token. A successful consume removes the purchase, reports revenue to the analytics services and
 * notifies native code through transactionConsumed.
 */
package com.brivitor.dragon.utils.store;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.analytics.AnalyticsManager;
import com.brivitor.dragon.billing.ActivityResultHandler;
import com.brivitor.dragon.billing.IabResult;
import com.brivitor.dragon.billing.Inventory;
import com.brivitor.dragon.billing.Purchase;
import com.brivitor.dragon.billing.SkuDetails;
import com.brivitor.dragon.payment.ChannelSelector;
import com.brivitor.dragon.payment.PaymentChannel;
import com.brivitor.dragon.utils.system.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreUtils {
	/**
	 * Prices keyed by SKU, which reportPurchase reports in USD; the key set is also the SKU list
	 * queried from the store. A SKU missing here makes reportPurchase fail on the null lookup,
	 * which it catches and logs.
	 */
	private static Map<String, Float> priceMap = new HashMap<String, Float>();
	/**
	 * Holds the last successfully queried inventory; while it is null, RequestProductData defers
	 * and hasPendingTransaction returns false.
	 */
	public static Inventory inventory = null;
	private static String productData = "";
	/**
	 * Remembers that native code asked for product data, so the inventory listener can answer once
	 * the inventory arrives.
	 */
	private static boolean productDataRequested = false;
	/**
	 * Retries left for a failing consume; confirmTransactions sets it to 2, so one consume is
	 * tried at most three times.
	 */
	private static int consumeRetries = 0;
	/**
	 * Purchases handed to native code but not yet consumed; confirmTransactions finds them by
	 * token.
	 */
	private static List<Purchase> pendingPurchases = new ArrayList<Purchase>();
	private static AppEventsLogger eventLogger = null;

	/**
	 * The request is recorded even when it cannot be served yet; inventoryListener calls this
	 * again once an inventory is loaded. The report is queued on the renderer thread, so the
	 * native callbacks run there.
	 */
	public static void RequestProductData() {
		productDataRequested = true;
		if (inventory == null)
			return;
		
		GameActivity.instance.glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				reportInventory();
			}
		});
	}
	
	/**
	 * Every name goes to AnalyticsManager and AppsFlyer. For Facebook, "Achieved Level" is logged
	 * only as the standard level event. Any other name is logged under its own name, and "Event3"
	 * is also logged as tutorial completion while "Event4" is also reported as an AdWords
	 * conversion.
	 */
	public static void logEvent(String eventString){
		AnalyticsManager.logEvent(eventString);
		// FB events
		if(eventString.equals("Achieved Level")){
			getEventLogger().logEvent(
			        AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL);
		}else{
			if(eventString.equals("Event3")){
				getEventLogger().logEvent(
				        AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
			
			}else if(eventString.equals("Event4")){
				//google adwords
				AdWordsConversionReporter.reportWithConversionId(GameActivity.instance, "YOUR_CONVERSION_ID", "YOUR_EVENT_CONVERSION_LABEL", "0", false);			
			}
			getEventLogger().logEvent
			(eventString);
		}
		AppsFlyerLib.getInstance().trackEvent(GameActivity.instance, eventString, null);
	}

	/**
	 * Requires a non-null inventory. It builds one string of alternating id and price separated by
	 * char 1: SKUs a and b with price strings pa and pb give "a", 1, "pa", 1, "b", 1, "pb". An
	 * empty inventory gives "".
	 */
	public static void reportInventory() {
		productData = "";

		List<SkuDetails> list = inventory.getAllSkuDetails();

		for (int i = 0; i < list.size(); i++) {
			// The separator goes before every pair except the first, so the string has no leading
			// or trailing separator.
			if(i!=0)
				productData += (char) 1;

			productData += list.get(i).getProductId();
			productData += (char) 1;
			productData += list.get(i).getPrice();
		}

		productDataReceived(productData);
		
		// Each owned purchase is kept pending and reported to native code as completed, so it can
		// be confirmed and consumed like a new purchase.
		List<Purchase> purchases = inventory.getAllPurchases();
		Purchase purchase;
		
		for(int i=0; i<purchases.size(); i++)
        {
			purchase = purchases.get(i);
			pendingPurchases.add(purchase);
			Log.d("StoreUtils", "111 fpurchase.getDeveloperPayload(): " + purchase.getDeveloperPayload());
            transactionCompleted(purchase.getOrderId(), purchase.getPackageName(), purchase.getSku(), purchase.getToken(), purchase.getDeveloperPayload());
        }
	}

	/**
	 * Only the Google Play channel is handled; for any other channel nothing happens. If billing
	 * setup failed, dialog 6 is shown and failure is reported at once on the calling thread.
	 * Otherwise, on the UI thread, a billing operation already in progress shows dialog 7 and
	 * reports failure on the renderer thread; else the flow starts with request code 10001, and
	 * purchaseListener gets the result.
	 */
	public static void buy(final String sku, final String developerPayload) {
		if (ChannelSelector.getChannel().equals(PaymentChannel.GooglePlay))
		{
			if (ChannelSelector.isEnabled())
			{
				GameActivity.instance.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (GameActivity.instance.activityResultHandler.isAsyncInProgress())
						{
							GameActivity.instance.showDialog(7);
							GameActivity.instance.glRenderer.queueEvent(new Runnable() {
								@Override
								public void run() {
									transactionFailed(false, sku);
								}
							});
						}
						else
							GameActivity.instance.activityResultHandler.launchPurchaseFlow(GameActivity.instance, sku, 10001, purchaseListener, developerPayload);
					}
				});
			}
			else
			{
				GameActivity.instance.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						GameActivity.instance.showDialog(6);
					}
				});
				transactionFailed(false, sku);
			}
		}
	}
	
	/**
	 * Only the first pending purchase whose token matches is consumed; an unknown token or an
	 * empty list does nothing. The purchase stays pending until consumeListener removes it after a
	 * successful consume. If another billing operation is running, dialog 7 is shown and no
	 * consume is attempted.
	 */
	public static void confirmTransactions(final String token) {
		if (pendingPurchases.size() <= 0) return;
		
		for(final Purchase purchase : pendingPurchases)
        {
			if (purchase.getToken().equals(token))
			{
				GameActivity.instance.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (GameActivity.instance.activityResultHandler.isAsyncInProgress())
							GameActivity.instance.showDialog(7);
						else
						{
							// The retry count is reset for each confirmed purchase, so it is never
							// shared with an earlier consume.
							consumeRetries = 2;
							GameActivity.instance.activityResultHandler.consumeAsync(purchase, consumeListener);
						}
					}
				});
				break;
			}
        }
	}

	/**
	 * True only on Google Play with a loaded inventory that still holds a purchase;
	 * consumeListener erases each purchase it consumes.
	 */
	public static boolean hasPendingTransaction()
	{
		return ChannelSelector.getChannel().equals(PaymentChannel.GooglePlay) && inventory != null ? inventory.getAllPurchases().size() > 0 : false;
	}
	
	/**
	 * Implemented in native code; the public methods are the game's callbacks, and this class
	 * posts most of its calls to them to the renderer thread.
	 */
	private static native void initJNI();
    private static native void releaseJNI();
    public static native void productDataReceived(String productData);
    public static native void transactionFailed(boolean purchaseFailed, String productId);
    public static native void transactionCompleted(String orderId, String packageName, String productId, String purchaseToken, String developerPayload);
    public static native void transactionConsumed(String productId);
    
    /**
     * Created on first use and reused afterwards; needs GameActivity.instance to be set.
     */
    private static AppEventsLogger getEventLogger() {
        if (eventLogger == null) {
            eventLogger = AppEventsLogger.newLogger(GameActivity.instance);
        }
        return eventLogger;
    }
    
    public static void init() {
    	initJNI();
    }
    
    /**
     * Queued on the renderer thread, behind any callbacks already posted there.
     */
    public static void release() {
    	GameActivity.instance.glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				releaseJNI();
			}
		});
    }
	
	/**
	 * Must run before any purchase is reported, since reportPurchase reads its prices from this
	 * table. The setup result enables or disables the channel that buy checks. On success, the
	 * inventory is queried for every key in priceMap.
	 */
	public static void setupBilling() {
		priceMap.put("dragon.beginners", new Float(0.99));
		priceMap.put("dragon.5_1", new Float(4.99));
		priceMap.put("dragon.5_2", new Float(4.99));
		priceMap.put("dragon.5_3", new Float(4.99));
		priceMap.put("dragon.5_4", new Float(4.99));
		priceMap.put("dragon.10_1", new Float(9.99));
		priceMap.put("dragon.10_2", new Float(9.99));
		priceMap.put("dragon.20_1", new Float(19.99));
		priceMap.put("dragon.20_2", new Float(19.99));
		priceMap.put("dragon.20_3", new Float(19.99));
		priceMap.put("dragon.20_4", new Float(19.99));
		priceMap.put("dragon.50_1", new Float(49.99));
		priceMap.put("dragon.50_2", new Float(49.99));
		priceMap.put("dragon.100_1", new Float(99.99));
		priceMap.put("dragon.100_2", new Float(99.99));
		priceMap.put("dragon.100_3", new Float(99.99));
		priceMap.put("dragon.100_4", new Float(99.99));
		priceMap.put("dragon.100_5", new Float(99.99));
		priceMap.put("dragon.5_g", new Float(4.99));
		priceMap.put("dragon.20_g", new Float(19.99));
		priceMap.put("dragon.100_g", new Float(99.99));
		priceMap.put("dragon.5_s", new Float(4.99));
		priceMap.put("dragon.20_s", new Float(19.99));
		priceMap.put("dragon.100_s", new Float(99.99));
		priceMap.put("dragon.20_m", new Float(19.99));
		priceMap.put("dragon.20_d", new Float(19.99));
		priceMap.put("dragon.50_5", new Float(49.99));
		priceMap.put("dragon.5_5", new Float(4.99));
		priceMap.put("dragon.20_5", new Float(19.99));
		priceMap.put("dragon.50_3", new Float(49.99));
		priceMap.put("dragon.50_4", new Float(49.99));
		priceMap.put("dragon.10_2.3", new Float(9.99));
		priceMap.put("dragon.5_2.1", new Float(4.99));
		priceMap.put("dragon.5_2.2", new Float(4.99));
		priceMap.put("dragon.20_2.1", new Float(19.99));
		priceMap.put("dragon.20_2.2", new Float(19.99));
		priceMap.put("dragon.50_2.1", new Float(49.99));
		priceMap.put("dragon.50_2.2", new Float(49.99));
		priceMap.put("dragon.100_2.1", new Float(99.99));
		priceMap.put("dragon.100_2.2", new Float(99.99));

        GameActivity.instance.activityResultHandler.startSetup(new ActivityResultHandler.SetupListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
            	ChannelSelector.setEnabled(result.isSuccess());
            	
                if (!result.isSuccess())
                    Log.d("StoreUtils", "Problem setting up In-app Billing: " + result);
                else
                {
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    ArrayList<String> skuList = new ArrayList<String>();
                    for (String sku : priceMap.keySet())
                    	skuList.add(sku);
                    
                    GameActivity.instance.activityResultHandler.queryInventoryAsync(true, skuList, inventoryListener);
                }
            }

        });
	}
	
	/**
	 * Revenue comes from the local price table in USD, not from the store's price string; an
	 * unknown SKU throws inside the try, so the exception is logged and nothing is tracked.
	 */
	private static void reportPurchase(final String productId)
	{
	    try {
	        trackPurchase(productId, priceMap.get(productId).floatValue(), "USD");
	    } catch (Exception exception) {
			Logger.logException("StoreUtils", exception);
	    }
	}

	/**
	 * A failed query leaves inventory unchanged. A successful one stores it and answers a product
	 * data request that arrived earlier.
	 */
	public static ActivityResultHandler.InventoryListener inventoryListener = new ActivityResultHandler.InventoryListener()
    {
        @Override
        public void onInventoryReceived(IabResult result, Inventory inv)
        {
            if (result.isFailure())
            {
                Log.d("StoreUtils", "Failed to query inventory: " + result);
            }
            else
            {
                inventory = inv;

                if (productDataRequested)
                    RequestProductData();
            }
        }
    };

    /**
     * On failure, native code gets the purchase's SKU, or "" when no purchase came back. On
     * success, the purchase is kept pending and reported as completed on the renderer thread. A
     * success with no purchase object does nothing.
     */
    static ActivityResultHandler.PurchaseListener purchaseListener = new ActivityResultHandler.PurchaseListener()
    {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase fpurchase)
        {
            if (result.isFailure())
            {
                final String sku = fpurchase != null ? fpurchase.getSku() : "";

                GameActivity.instance.glRenderer.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        transactionFailed(false, sku);
                    }
                });
            }
            else if (fpurchase != null)
            {
                final Purchase purchase = fpurchase;

                pendingPurchases.add(purchase);
                
                GameActivity.instance.glRenderer.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                    	Log.d("StoreUtils", "222 fpurchase.getDeveloperPayload(): " + purchase.getDeveloperPayload());
                        transactionCompleted(purchase.getOrderId(), purchase.getPackageName(), purchase.getSku(), purchase.getToken(), purchase.getDeveloperPayload());
                    }
                });
            }
        }
    };
    
    /**
     * On success, the purchase is erased from the inventory, the first pending entry with its SKU
     * is dropped, and revenue is tracked. On failure it retries while consumeRetries is above
     * zero, and after the last failure it shows dialog 5. Both final outcomes send
     * transactionConsumed with the SKU, so the game is notified even when the consume failed.
     */
    static ActivityResultHandler.ConsumeListener consumeListener = new ActivityResultHandler.ConsumeListener()
    {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            final String sku = purchase.getSku();

            // If it failed, try again
            if (result.isSuccess())
            {
            	inventory.erasePurchase(purchase.getSku());
            	
            	for (Purchase pendingPurchase : pendingPurchases) {
					if (pendingPurchase.getSku() == purchase.getSku()) {
						pendingPurchases.remove(pendingPurchase);
						break;
					}
				}
            	
            	reportPurchase(purchase.getSku());
			}
            else
            {
            	if (consumeRetries > 0)
                {
                	consumeRetries--;

                	GameActivity.instance.activityResultHandler.consumeAsync(purchase, consumeListener);
                    // Returning here stops transactionConsumed from firing until the retry has
                    // finished.
                    return;
                }
            	else
				{
					GameActivity.instance.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GameActivity.instance.showDialog(5);
						}
					});
				}
            }

            GameActivity.instance.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    transactionConsumed(sku);
                }
            });
        }
    };

	/**
	 * Track a valid purchase made by a user.
	 * @param productId
	 * 			- the id of 'this' product
	 * @param price
	 * 			- price of the transaction
	 * @param currency
	 * 			- ex: USD
	 */
    public static void trackPurchase(String productId,float price, String currency){
	    // The purchase goes to AppsFlyer twice, once as the standard purchase event with revenue
	    // and once as an event named after the product id, then to AdWords, Facebook and
	    // AnalyticsManager. An exception, such as an unknown currency code rejected by
	    // Currency.getInstance, is logged and skips the reports after it.
	    try {		
		// Apps Flyer purchase tracking
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", price);
		eventValue.put("af_content_id", productId);
		eventValue.put("af_currency", currency);
		AppsFlyerLib.getInstance().trackEvent(GameActivity.instance, "af_purchase", eventValue);
		
		// Apps Flyer event tracking (formatted for logging: price)
		HashMap<String, Object> purchaseData = new HashMap<String, Object>();
		purchaseData.put("af_price", price);
		purchaseData.put("af_currency", currency);
		AppsFlyerLib.getInstance().trackEvent(GameActivity.instance, productId, purchaseData);
		
		//google adwords
		AdWordsConversionReporter.reportWithConversionId(GameActivity.instance, "YOUR_CONVERSION_ID", "YOUR_PURCHASE_CONVERSION_LABEL", String.valueOf(price), true);
		
		//facebook tracking
		getEventLogger().logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
		
		AnalyticsManager.logPurchase(currency, price);
		AnalyticsManager.trackRevenue(currency, price);
		
	    } catch (Exception exception) {
			Logger.logException("StoreUtils", exception);
	    }
    }
}
