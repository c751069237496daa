/*
 * Installs itself as the process's default uncaught exception handler when the application starts,
 * and keeps the previous handler. An uncaught throwable is logged with its thread name and stack
 * trace, recorded as a Flurry event, and then the process is ended. shouldIgnore picks exceptions
 * that are only logged as warnings, and as written it picks none.
 */
package com.brivitor.dragon.utils.system;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.brivitor.dragon.utils.common.CommonUtils;

public class GameApplication  extends Application implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler oldHandler;
	
	@Override
    public void onCreate() {

    	super.onCreate();
    	// The previous default handler is read before being replaced, so it can still be called.
    	oldHandler = Thread.getDefaultUncaughtExceptionHandler();
    	Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    	super.onConfigurationChanged(newConfig);
    }

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The crash is logged and recorded first, because the steps after killCurrentProcess may
		// never run.
		if(!shouldIgnore(ex)) {
			String message = String.format("Application crashed on thread: %s\nwith uncaught exception: %s",
					thread.getName(),Log.getStackTraceString(ex));
			Logger.error("GameApplication", message);
			CommonUtils.AddFlurryEvent("uncaughtException","");
            CommonUtils.killCurrentProcess();
            if (oldHandler != null) oldHandler.uncaughtException(thread, ex);
			System.exit(10);
		} else {
            String message = String.format("Ignoring on thread: %s\n,exception: %s",
                    thread.getName(),Log.getStackTraceString(ex));
            Logger.warn("GameApplication", message);
        }
	}
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();        
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
	
	private boolean shouldIgnore(Throwable ex) {
		return false;
	}
}
