/*
 * Wraps android.util.Log and puts "thelastwar " in front of every tag, so all of the app's log
 * lines share one tag prefix; logException writes the full stack trace at error level.
 */
package com.brivitor.dragon.utils.system;

import android.util.Log;

public class Logger
{
    public static void debug(String tag, String message) {
        Log.d("thelastwar " + tag, message);
    }
    
    public static void error(String tag, String message) {
        Log.e("thelastwar " + tag, message);
    }

    public static void logException(String tag, Exception exception) {
        Log.e("thelastwar " + tag, Log.getStackTraceString(exception));
    }

    public static void info(String tag, String message) {
        Log.i("thelastwar " + tag, message);
    }
    
    public static void verbose(String tag, String message) {
        Log.v("thelastwar " + tag, message);
    }
    
    public static void warn(String tag, String message) {
        Log.w("thelastwar " + tag, message);
    }
}
