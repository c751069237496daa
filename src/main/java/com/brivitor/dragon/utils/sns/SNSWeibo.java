/*
 * Keeps the Weibo entry points callable while doing no work beyond initJNI. UseSNSWeibo always
 * returns false, so Login and Logout return at once, Logged always reports false, and
 * onActivityResult ignores results.
 */
package com.brivitor.dragon.utils.sns;

import android.content.Intent;

import com.brivitor.dragon.utils.system.Logger;

public class SNSWeibo {
    public final static String TAG = "SNSWeibo";

    public static void initialize() {
        initJNI();
    }

    private static native void initJNI();

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void Login(boolean reconnect) {
        if(!UseSNSWeibo()) {
            return;
        }
    }

    public static void Logout() {
        if(!UseSNSWeibo()) {
            return;
        }

        Logger.info(TAG, "Weibo Logout");
    }

    public static boolean Logged() {
        return false;
    }

    public static boolean UseSNSWeibo(){
        return false;
    }
}
