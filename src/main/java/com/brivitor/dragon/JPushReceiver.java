/*
 * Routes broadcasts from the JPush SDK by their action string. A registration id is passed to the
 * running game as "JPUSH:<id>". A received notification tagged with project "dragon" may store its
 * "param" in PushState.pendingParam. Opening such a notification starts GameActivity with the
 * notification's extras. All other actions are only logged. The handling depends on shared static
 * state: PushState.enabled, PushState.pendingParam, GameActivity.instance with its paused flag,
 * and this class's project field.
 */
package com.brivitor.dragon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivitor.dragon.push.PushState;
import com.brivitor.dragon.utils.system.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * The project of the notification being handled, read from its own extras when it is received
     * or opened.
     */
    private static String project = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString ("cn.jpush.android.REGISTRATION_ID");
            Log.d("JPush", "[JPushReceiver] 接收Registration Id : " + regId );
            // The id is forwarded only while push is enabled and the game activity exists;
            // otherwise it is logged and not kept anywhere.
            if (PushState.enabled) {
                if (GameActivity.instance != null) {
                    GameActivity.instance.sendNativeMessage("JPUSH:" + regId);
                }
            }
        } else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的自定义消息: "
                    + bundle.getString("cn.jpush.android.MESSAGE") );
        } else if("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: "
                    + bundle.getInt ("cn.jpush.android.NOTIFICATION_ID") );
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            // Reset before parsing so that a malformed extra leaves project empty instead of
            // keeping the previous notification's value.
            project = "";
            String param = "";
            try {
                JSONObject extraJson = new JSONObject(extra);
                // optString yields "" for missing keys, so a notification without "project" is
                // ignored below.
                param = extraJson.optString("param");
                project = extraJson.optString("project");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("JPush", "[JPushReceiver] parse json fail " + extra);
            }
            // Example: extra {"project":"dragon","param":"x"} with push enabled and the game
            // paused stores "x" as pendingParam. The same extra while the game is in the
            // foreground stores nothing. Any other project stores nothing.
            if (project.equals("dragon")) {
                if (PushState.enabled) {
                    if (GameActivity.instance != null && !GameActivity.instance.paused) {
                        Logger.debug("JPush", "[JPushReceiver] skip, is running");
                    } else {
                        PushState.pendingParam = param;
                    }
                } else {
                    // With push disabled, the param is always stored, whatever the game's state.
                    PushState.pendingParam = param;
                }
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            try {
                // A missing extra falls back to "", and new JSONObject("") throws JSONException,
                // so project becomes "" and the open is skipped.
                project = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "")).optString("project");
            } catch (JSONException e) {
                project = "";
            }
            if (!project.equals("dragon")) {
                Log.d("JPush", "[JPushReceiver] 用户点击打开了通知, skiped " + project);
            } else {
                Log.d("JPush", "[JPushReceiver] 用户点击打开了通知");
                Intent gameIntent = new Intent(context, GameActivity.class);
                // The whole notification bundle is copied so that GameActivity can read the same
                // extras.
                gameIntent.putExtras(bundle);
                // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
                // reuses an existing GameActivity and removes the activities above it.
                gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(gameIntent);
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);
            Log.w("JPush", "[JPushReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
