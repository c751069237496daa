package com.brivitor.dragon.utils.gl;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.system.DeviceInfo;
import com.brivitor.dragon.utils.system.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class GL2JNILib {
	
	/**
	 * Read by the config chooser in GL2JNIView only after getViewSettings runs. colorBits 32
	 * selects 8/8/8/8 RGBA, 24 selects 8/8/8 with no alpha, and any other value selects 5/6/5.
	 */
	public static int colorBits		= 16;
	public static int minDepth			= 16;
	public static int minStencil		= 0;
	public static int targetArea		= 0;
	public static int coverageRequested	= 0;
	
	/** Loads a resource through the class loader */
	public static byte[] getResource(String Path) {
		try {
			// A leading dot is dropped, so "./a.png" is looked up as "/a.png".
			if( Path.startsWith(".") )
				Path = Path.substring(1);
			DataInputStream s = new DataInputStream(GL2JNILib.class.getResourceAsStream(Path));
			System.out.print("getResource " + Path + ": " + s.available() + " bytes");
			// available() need not be the whole size, so the stream is read to its end.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = s.read(buf)) != -1; )
				out.write(buf, 0, n);
			byte[] ret = out.toByteArray();
			s.close();
			return ret;
		} catch (IOException | NullPointerException e) {
			Logger.logException("GL2JNILib", e);
		}
		// Reached when the resource is missing or reading throws IOException, so callers must handle null.
		return null;
	}

	/** Number of extra (shared) contexts */	
	public static native void setNumExtraContext(int num);
	public static native int getNumExtraContext();

	/** Forwards a touch event to native code */
	public static native void touchEvent(int action, int x, int y, int pointerId);
	public static native void initGL();
	public static native void getViewSettings();
	public static native void resize(int x, int y);
	public static native void step();
	public static native void stateChanged(boolean started);
	public static void enableAccelerometer(boolean enabled, float period) {
		GameActivity.instance.enableAccelerometer(enabled, period);
	}
	// Passes the app and documents paths to native code
	public static native void setPaths(String appPath, String docsPath);

	/**
	 * Index 0 is the main context and 1 and up are the shared extras. A negative index releases
	 * the current context.
	 */
	public static boolean setCurrentContext(int num)
	{
		return GameActivity.instance.glRenderer.makeCurrent(num);
	}

	public static void createView() {
		GameActivity.instance.glRenderer = new GL2JNIView(GameActivity.instance, false);
		GameActivity.instance.getGameLayout().addView(GameActivity.instance
				.glRenderer);
	}

	public static void setViewSettings(int _colorBits, int _minStencil, int _minDepth, int _targetArea, int _coverage) {
		colorBits = _colorBits;
		minDepth = _minDepth;
		minStencil = _minStencil;
		targetArea = _targetArea;
		coverageRequested = _coverage;
	}

	
	public static void setupPaths() {
		setPaths(DeviceInfo.getAppPath(), DeviceInfo.getDocPath());
	}
}
