/*
 * Runs the game's one activity. onCreate sets the static instance first, then starts the device,
 * language, layout, store, social and analytics modules, and then either unpacks the game data or
 * starts the engine at once. When unpacking ends, message 1003 on messageHandler calls startGame,
 * which builds the GL view, sets up billing and raises isMainActivityReady. The lifecycle
 * callbacks pass pause, resume and destroy on to the GL view and the shared modules, but only once
 * glRenderer is non-null. Accelerometer readings are copied and queued onto the GL thread for the
 * native engine.
 */
package com.brivitor.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.brivitor.dragon.analytics.AnalyticsManager;
import com.brivitor.dragon.billing.ActivityResultHandler;
import com.brivitor.dragon.helper.data.DataUtils;
import com.brivitor.dragon.push.PushState;
import com.brivitor.dragon.utils.common.CommonUtils;
import com.brivitor.dragon.utils.gl.GL2JNILib;
import com.brivitor.dragon.utils.gl.GL2JNIView;
import com.brivitor.dragon.utils.keyboard.TextObject;
import com.brivitor.dragon.utils.sns.SNSFacebook;
import com.brivitor.dragon.utils.sns.SNSGoogleplus;
import com.brivitor.dragon.utils.sns.SNSTwitter;
import com.brivitor.dragon.utils.sns.SNSWeibo;
import com.brivitor.dragon.utils.store.StoreUtils;
import com.brivitor.dragon.utils.system.DeviceInfo;
import com.brivitor.dragon.utils.system.Logger;
import com.brivitor.dragon.utils.view.MyRelativeLayout;
import com.brivitor.dragon.wxapi.WXEntryActivity;
import com.brivitor.dragon.wxapi.WXPayEntryActivity;

/**
 * The game's only screen: joins the device facts, the game data, the GL view that the engine draws
 * in and every module that the engine calls.
 */
public class GameActivity extends Activity implements SensorEventListener {
	/**
	 * Set at the start of onCreate, before any module starts, so code those starts call can
	 * already reach the activity; messageHandler also reaches the activity only through it.
	 */
	public static GameActivity instance;
	/**
	 * Turns true at the end of startGame, after the view, the paths and billing are set up;
	 * nothing shown here turns it back to false.
	 */
	public static boolean isMainActivityReady = false;

	/**
	 * Runs on the main looper: 1000 unpacking starts, 1001 it failed, 1002 progress in arg1,
	 * 1003 it finished, 1004 / 1005 keep the screen on or let it sleep.
	 */
	public static Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Logger.info("GameActivity", "unpacking the game data");
				break;
			case 1001:
				Logger.error("GameActivity", "unpacking the game data failed");
				// The engine can't run without its data, so a failed unpack closes the activity.
				instance.finish();
				break;
			case 1002:
				Logger.debug("GameActivity", "unpacked " + msg.arg1 + "%");
				break;
			case 1003:
				// startGame is reached here, not from onCreate, when the data had to be unpacked
				// first.
				instance.startGame();
				break;
			case 1004:
				instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			case 1005:
				instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			}
		}
	};

	public GL2JNIView glRenderer;
	public ActivityResultHandler activityResultHandler;
	/**
	 * Follows onPause and onResume, and is kept even before the GL view exists.
	 */
	public boolean paused = false;
	private MyRelativeLayout gameLayout;
	private SensorManager sensorManager;

	private static native void accelerometerChanged(float x, float y, float z);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		DeviceInfo.init();
		DataUtils.initLanguage();
		gameLayout = (MyRelativeLayout) getLayoutInflater().inflate(R.layout.game, null);
		setContentView(gameLayout);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		CommonUtils.initialize();
		StoreUtils.init();
		TextObject.init();
		SNSFacebook.init();
		SNSTwitter.init(this);
		SNSWeibo.initialize();
		SNSGoogleplus.initIds();
		WXEntryActivity.register();
		WXPayEntryActivity.register();

		AnalyticsManager.initialize();
		AnalyticsManager.initFirebase();
		AnalyticsManager.setupAppsFlyer();
		AnalyticsManager.fetchAdvertisingId();
		AnalyticsManager.flushPendingPayload();

		// onActivityResult offers every result to this billing helper before the social modules
		// see it.
		activityResultHandler = AnalyticsManager.createReporter(this, DeviceInfo.getUdid());

		// The data is unpacked on the first run and after an update; the engine starts once it is there.
		// isOlderThanAppVersion comes first: it caches the version code that unzipGameData saves.
		if (DataUtils.isOlderThanAppVersion("KEY_LAST_UNZIP_GAME_VERSION_CODE")
				|| !DataUtils.getPrefs().getBoolean("KEY_HAS_UNZIP_DATA", false)) {
			// The engine is not started here; startGame comes later through message 1003.
			DataUtils.unzipGameData();
		} else {
			startGame();
		}
	}

	/**
	 * Runs in a fixed order: the view first, then its paths, then billing. The ready flag is set
	 * last, so it is true only after the three calls have returned.
	 */
	private void startGame() {
		GL2JNILib.createView();
		GL2JNILib.setupPaths();
		// The store answers through the GL view, so billing starts with it.
		StoreUtils.setupBilling();
		isMainActivityReady = true;
	}

	public MyRelativeLayout getGameLayout() {
		return gameLayout;
	}

	/** Readings go to the engine every period seconds while enabled. */
	public void enableAccelerometer(boolean enabled, float period) {
		if (enabled) {
			// SensorManager takes the rate in microseconds, so a period of 0.02 s becomes 20000.
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), (int) (period * 1000000));
		} else {
			// Removes this listener from every sensor it is registered for.
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		// Copied because the system may reuse the event object after this callback returns, while
		// the engine reads the values later on the GL thread.
		final float[] values = event.values.clone();
		// glRenderer must be set before readings arrive, because it is used here with no null
		// check; queueEvent runs the native call on the renderer's thread.
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				accelerometerChanged(values[0], values[1], values[2]);
			}
		});
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** The param of the last push notification kept for the game (see PushState), handed out once. */
	public static String consumePendingPage() {
		String page = PushState.pendingParam;
		// Resets to the empty string, so a second call returns that until a new notification
		// stores another param.
		PushState.pendingParam = "";
		return page;
	}

	public void saveDeviceToken(String token) {
		DataUtils.saveString("DEVICE_TOKEN", token);
	}

	public void sendNativeMessage(String message) {
		CommonUtils.notifyLua(message);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The builder starts with a plain OK button, so ids 5, 6 and 7 give one-button alerts; id
		// 1 replaces OK with one that finishes the activity and adds Cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton(R.string.ok, null);
		switch (id) {
		case 1:
			return builder.setMessage(R.string.exit_tip)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton(R.string.cancel, null).create();
		case 5:
			return builder.setMessage(R.string.consume_failed_tip).create();
		case 6:
			return builder.setMessage(R.string.billing_unavailable_tip).create();
		case 7:
			return builder.setMessage(R.string.purchase_in_progress_tip).create();
		}
		// Any other id gets the framework's default.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The billing helper claims only the result of its pending purchase; every other result
		// goes to each social module in turn.
		if (activityResultHandler.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		SNSFacebook.handleActivityResult(requestCode, resultCode, data);
		SNSGoogleplus.onActivityResult(requestCode, resultCode, data);
		SNSTwitter.onActivityResult(requestCode, resultCode, data);
		SNSWeibo.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// CommonUtils pauses before the view here, and onResume resumes them in the reverse order.
		if (glRenderer != null) {
			CommonUtils.onPause();
			glRenderer.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Analytics resumes even when no GL view exists yet.
		AnalyticsManager.onResume();
		AnalyticsManager.resumeAppsFlyer();
		if (glRenderer != null) {
			glRenderer.onResume();
			CommonUtils.onResume();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish the activity by itself; CommonUtils decides
		// what happens.
		CommonUtils.handleBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no more readings get queued while the modules are torn down.
		sensorManager.unregisterListener(this);
		if (glRenderer != null) {
			TextObject.destroy();
			StoreUtils.release();
			CommonUtils.release();
		}
		super.onDestroy();
	}
}
