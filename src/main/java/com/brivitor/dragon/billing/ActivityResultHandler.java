/*
 * Wraps the Play billing service for in-app items. startSetup binds the service and reports
 * support, after which inventory queries, purchases and consumes can run. Only one operation runs
 * at a time: startAsync records its name in asyncOperation and refuses a second one while it is
 * set, and every path clears it before calling its listener. Inventory and consume make their
 * blocking calls on a new thread and post the result back through the main-looper handler. A
 * purchase opens the store's screen and ends when the activity passes its result to
 * handleActivityResult. Failures travel as CodedSdkException, whose IabResult carries the store's
 * code or the helper's negative code.
 */
package com.brivitor.dragon.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the Play Store's billing service (API 3, "inapp" items only).
 * Long work runs on its own thread; every listener is called on the UI thread.
 */
public class ActivityResultHandler {
	/**
	 * The billing API version sent with every service call.
	 */
	static final int API = 3;
	static final String INAPP = "inapp";
	static final String RESPONSE_CODE = "RESPONSE_CODE";

	// Server codes 0..8, then the helper's own codes -1001..-1009.
	private static final String[] SERVER_CODES = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };
	private static final String[] HELPER_CODES = { "Remote exception", "Bad response",
			"Billing service not bound", "Send intent failed", "User canceled", "Unknown purchase response",
			"Missing token", "Missing purchase data", "Operation refused" };

	public interface SetupListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface InventoryListener {
		void onInventoryReceived(IabResult result, Inventory inv);
	}

	public interface PurchaseListener {
		void onPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context context;
	IInAppBillingService service;
	/**
	 * Worker threads post through this, so listeners and the reset of asyncOperation run on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The name of the running operation, null when idle; it also appears in the refusal message.
	 */
	String asyncOperation;
	/**
	 * The request code of the purchase in flight; handleActivityResult matches results against it.
	 */
	int requestCode;
	/**
	 * Non-null only while a purchase screen is out, and cleared once its result is handled.
	 */
	PurchaseListener purchaseListener;

	/**
	 * The user id is not needed by the billing service.
	 */
	public ActivityResultHandler(Context context, String userId) {
		this.context = context;
	}

	public static String getResponseDescription(int code) {
		if (code >= 0 && code < SERVER_CODES.length)
			return code + ":" + SERVER_CODES[code];
		// Helper codes count down from -1001, so -1001 maps to index 0 and -1005 to index 4 ("User
		// canceled"). A code of 9 gives i = -1010 and ends as ":Unknown"; -1010 gives i = 9 and
		// ends as ":Unknown helper error".
		int i = -1001 - code;
		if (i >= 0 && i < HELPER_CODES.length)
			return code + ":" + HELPER_CODES[i];
		return code + (code < 0 ? ":Unknown helper error" : ":Unknown");
	}

	public void startSetup(final SetupListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// The setup listener hears the support check from this connection callback.
				service = IInAppBillingService.Stub.asInterface(binder);
				listener.onIabSetupFinished(checkSupported());
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// With the service gone, startAsync refuses every operation as not set up until
				// onServiceConnected sets it again.
				service = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		boolean bound;
		try {
			// bindService can throw a runtime exception; that is treated the same as a refused
			// bind.
			bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (RuntimeException e) {
			bound = false;
		}
		// When the bind fails, the listener hears -1003 at once on the calling thread; otherwise
		// it hears from onServiceConnected.
		if (!bound)
			listener.onIabSetupFinished(new IabResult(-1003, "Billing service unavailable on device"));
	}

	IabResult checkSupported() {
		if (service == null)
			return new IabResult(-1003, "");
		try {
			// The server's nonzero code is passed through as the result's code, for example 3 for
			// billing unavailable.
			int response = service.isBillingSupported(API, context.getPackageName(), INAPP);
			if (response != 0)
				return new IabResult(response, "In-app billing not supported");
			return new IabResult(0, "");
		} catch (RemoteException e) {
			// A failed remote call drops the service, so later operations are refused until it
			// reconnects.
			service = null;
			return new IabResult(-1001, "Checking billing support failed");
		}
	}

	public boolean isAsyncInProgress() {
		return asyncOperation != null;
	}

	/**
	 * Throws instead of returning, so each caller turns the refusal into a -1009 result for its
	 * listener. On success the operation stays marked until its own path clears it.
	 */
	void startAsync(String operation) throws SdkException {
		if (service == null)
			throw new SdkException("Billing is not set up: can't " + operation);
		if (asyncOperation != null)
			throw new SdkException("Can't " + operation + " while " + asyncOperation + " is in progress");
		asyncOperation = operation;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final InventoryListener listener) {
		try {
			startAsync("refresh inventory");
		} catch (SdkException e) {
			listener.onInventoryReceived(new IabResult(-1009, e.getMessage()), null);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Inventory inv = null;
				IabResult result = new IabResult(0, "");
				try {
					// Every failure inside queryInventory arrives as CodedSdkException; inv then
					// stays null, so the listener gets the error with a null inventory.
					inv = queryInventory(querySkuDetails, moreSkus);
				} catch (CodedSdkException e) {
					result = e.getError();
				}
				final Inventory finalInv = inv;
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared before the listener runs, so the listener can start the next
						// operation.
						asyncOperation = null;
						listener.onInventoryReceived(finalResult, finalInv);
					}
				});
			}
		}).start();
	}

	Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws CodedSdkException {
		Inventory inv = new Inventory();
		String pkg = context.getPackageName();
		try {
			String continuationToken = null;
			// The owned items come in pages: a non-empty continuation token asks for the next
			// page, and a null or empty one ends the loop.
			do {
				Bundle owned = service.getPurchases(API, pkg, INAPP, continuationToken);
				int response = responseCode(owned);
				if (response != 0)
					throw new CodedSdkException(response, "Getting owned items failed");
				List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") == null || data == null || signatures == null)
					throw new CodedSdkException(-1002, "Owned items reply lacks its lists");
				for (int i = 0; i < data.size(); i++)
					inv.addPurchase(new Purchase(INAPP, data.get(i), signatures.get(i)));
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continuationToken));

			if (querySkuDetails) {
				// The owned skus come first, and moreSkus are added only if not already present.
				List<String> skus = inv.getSkusByType(INAPP);
				if (moreSkus != null)
					for (String sku : moreSkus)
						if (!skus.contains(sku))
							skus.add(sku);
				// Details are asked for in batches of 20 ids; 45 skus make three calls, covering 0
				// to 19, 20 to 39 and 40 to 44.
				for (int i = 0; i < skus.size(); i += 20) {
					Bundle query = new Bundle();
					// Copied into an ArrayList because putStringArrayList takes one and subList is
					// only a view.
					query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus.subList(i, Math.min(i + 20, skus.size()))));
					Bundle details = service.getSkuDetails(API, pkg, INAPP, query);
					int response = responseCode(details);
					if (response != 0)
						throw new CodedSdkException(response, "Getting SKU details failed");
					List<String> list = details.getStringArrayList("DETAILS_LIST");
					if (list == null)
						throw new CodedSdkException(-1002, "SKU details reply lacks DETAILS_LIST");
					for (String json : list)
						inv.addSkuDetails(new SkuDetails(INAPP, json));
				}
			}
		} catch (RemoteException e) {
			// Remote failures become -1001 and unreadable JSON becomes -1002, so the listener
			// always sees a coded result.
			throw new CodedSdkException(-1001, "Remote exception while refreshing inventory", e);
		} catch (JSONException e) {
			throw new CodedSdkException(-1002, "Unreadable inventory data", e);
		}
		return inv;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener,
			String payload) {
		try {
			startAsync("launch purchase flow");
		} catch (SdkException e) {
			listener.onPurchaseFinished(new IabResult(-1009, e.getMessage()), null);
			return;
		}
		// Stored before the screen starts, so handleActivityResult can match the result when it
		// comes back.
		this.requestCode = requestCode;
		purchaseListener = listener;
		try {
			startPurchaseScreen(act, sku, requestCode, payload);
		} catch (CodedSdkException e) {
			// Undoes both marks, so a failed launch leaves the helper idle and free for the next
			// operation.
			asyncOperation = null;
			purchaseListener = null;
			listener.onPurchaseFinished(e.getError(), null);
		}
	}

	void startPurchaseScreen(Activity act, String sku, int requestCode, String payload) throws CodedSdkException {
		try {
			Bundle buy = service.getBuyIntent(API, context.getPackageName(), sku, INAPP, payload);
			int response = responseCode(buy);
			if (response != 0)
				throw new CodedSdkException(response, "Unable to buy " + sku);
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			if (pendingIntent == null)
				throw new CodedSdkException(-1002, "No buy intent for " + sku);
			// The store replies through the activity's onActivityResult with this requestCode.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			throw new CodedSdkException(-1004, "Purchase screen for " + sku + " not started", e);
		} catch (RemoteException e) {
			throw new CodedSdkException(-1001, "Remote exception while buying " + sku, e);
		}
	}

	/**
	 * Returns true when the result answers the pending purchase request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another code, or one that comes when no purchase is out, is left to the
		// other handlers.
		if (requestCode != this.requestCode || purchaseListener == null)
			return false;
		PurchaseListener listener = purchaseListener;
		// Both are cleared before the listener runs, so a repeated result returns false and the
		// listener can start a new operation.
		purchaseListener = null;
		asyncOperation = null;
		Purchase purchase = null;
		IabResult result = new IabResult(0, "");
		try {
			purchase = readPurchase(resultCode, data);
		} catch (CodedSdkException e) {
			result = e.getError();
		}
		listener.onPurchaseFinished(result, purchase);
		return true;
	}

	static Purchase readPurchase(int resultCode, Intent data) throws CodedSdkException {
		// Cancel maps to -1005 and any other non-OK code to -1006; only RESULT_OK goes on to read
		// the extras.
		if (resultCode == Activity.RESULT_CANCELED)
			throw new CodedSdkException(-1005, "");
		if (resultCode != Activity.RESULT_OK)
			throw new CodedSdkException(-1006, "Purchase result code " + resultCode);
		if (data == null)
			throw new CodedSdkException(-1002, "Purchase reply without data");
		// An extras bundle with no response code counts as 0, through responseCode.
		int response = responseCode(data.getExtras());
		if (response != 0)
			throw new CodedSdkException(response, "Purchase failed");
		String json = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (json == null || signature == null)
			throw new CodedSdkException(-1008, "Purchase reply lacks its data or signature");
		try {
			return new Purchase(INAPP, json, signature);
		} catch (JSONException e) {
			throw new CodedSdkException(-1002, "Unreadable purchase data", e);
		}
	}

	public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
		try {
			startAsync("consume");
		} catch (SdkException e) {
			listener.onConsumeFinished(purchase, new IabResult(-1009, e.getMessage()));
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result = new IabResult(0, "");
				try {
					consume(purchase);
				} catch (CodedSdkException e) {
					result = e.getError();
				}
				final IabResult finalResult = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						asyncOperation = null;
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	void consume(Purchase purchase) throws CodedSdkException {
		String token = purchase.getToken();
		// An empty token fails with -1007 before the service is called.
		if (TextUtils.isEmpty(token))
			throw new CodedSdkException(-1007, "Can't consume " + purchase.getSku());
		try {
			int response = service.consumePurchase(API, context.getPackageName(), token);
			if (response != 0)
				throw new CodedSdkException(response, "Consuming " + purchase.getSku() + " failed");
		} catch (RemoteException e) {
			throw new CodedSdkException(-1001, "Remote exception while consuming " + purchase.getSku(), e);
		}
	}

	/**
	 * A reply without a response code means OK.
	 */
	static int responseCode(Bundle b) throws CodedSdkException {
		// A null bundle and a missing key both give 0. Integer and Long are accepted: a Long 7
		// gives 7, while a String "7" throws -1002.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null)
			return 0;
		if (o instanceof Integer || o instanceof Long)
			return ((Number) o).intValue();
		throw new CodedSdkException(-1002, "Unexpected type of response code: " + o.getClass().getName());
	}
}
