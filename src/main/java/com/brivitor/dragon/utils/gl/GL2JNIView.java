/*
 * A GLSurfaceView that hands frame drawing, resizing, lifecycle changes and touch input to native
 * code through GL2JNILib. Before any context exists, ConfigSelector runs native initialization and
 * reads the settings held in GL2JNILib's static fields. It then picks an EGL config whose color
 * sizes match exactly. ContextLifecycle creates the main ES 2.0 context plus extra contexts that
 * share objects with it, each with a 1 by 1 pbuffer, and stores them in the parallel contexts and
 * surfaces arrays. SurfaceFactory keeps slot 0 of those arrays pointing at the current window
 * surface, so makeCurrent can bind any slot by index.
 */
package com.brivitor.dragon.utils.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import com.brivitor.dragon.utils.common.CommonUtils;
import com.brivitor.dragon.utils.system.Logger;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView subclass that renders OpenGL ES 2.0 through native code. It uses its own
 * context factory (one main context plus optional shared pbuffer contexts), window
 * surface factory and a config chooser that requires an exact pixel format match.
 */
public class GL2JNIView extends GLSurfaceView {

    private static String TAG = "GL2JNIView";

    /**
     * egl and display are set by ContextLifecycle.createContext and cleared by destroyContext.
     * Before that, makeCurrent hits a NullPointerException, which it catches and turns into false.
     */
    private EGL10 egl = null;
    private EGLDisplay display = null;
    /**
     * Latest window surface from SurfaceFactory; createContext copies it into slot 0 of surfaces.
     */
    private EGLSurface surface = null;
    /**
     * Slot 0 holds the main context and its window surface; slots 1 to n hold the extra contexts
     * and their pbuffers. Both arrays always get the same length.
     */
    private EGLContext contexts[] = null;
    private EGLSurface surfaces[] = null;

	/**
	 * captureFrame acts only while this is true, then clears it and the listener, so each request
	 * yields one capture.
	 */
	private boolean screenshotPending = false;
    private ScreenshotListener screenshotListener = null;

    /**
     * Receives the captured frame; it is called on the render thread from captureFrame.
     */
    public interface ScreenshotListener {
    	public void onBitmap(Bitmap bitmap);
    }
    
    /**
     * The size fields are filled by chooseConfig from GL2JNILib's static settings and then read by
     * selectBestConfig, so selectBestConfig depends on chooseConfig having run first.
     */
    private static class ConfigSelector implements GLSurfaceView.EGLConfigChooser {
		protected int redSize;
		protected int greenSize;
		protected int blueSize;
		protected int alphaSize;
    	protected int minDepth;
    	protected int minStencil;
    	protected int targetArea;

    	/**
    	 * Both specs ask for at least 4 bits per color and ES 2.0 rendering; coverageConfigSpec
    	 * also asks for EGL_DEPTH_ENCODING_NV = EGL_DEPTH_ENCODING_NONLINEAR_NV. The exact sizes
    	 * are enforced later in selectBestConfig.
    	 */
    	private static int[] coverageConfigSpec = {
    			EGL10.EGL_RED_SIZE, 4,
    			EGL10.EGL_GREEN_SIZE, 4,
    			EGL10.EGL_BLUE_SIZE, 4,
    			EGL10.EGL_RENDERABLE_TYPE, openGlEs2Bit,
    			depthEncodingNV, depthEncodingNonlinearNV,
    			EGL10.EGL_NONE
    	};

    	/**
    	 * Same as coverageConfigSpec minus the NV depth encoding. It is used when coverage is not
    	 * requested or no coverage config exists.
    	 */
    	private static int[] plainConfigSpec = {
    			EGL10.EGL_RED_SIZE, 4,
    			EGL10.EGL_GREEN_SIZE, 4,
    			EGL10.EGL_BLUE_SIZE, 4,
    			EGL10.EGL_RENDERABLE_TYPE, openGlEs2Bit,
    			EGL10.EGL_NONE
    	};

    	/**
    	 * One-element output buffer shared by every getAttrib call on this chooser.
    	 */
    	private int[] attribValue = new int[1];
    	
    	/**
    	 * Falls back to defaultValue when the query fails, for example for an attribute the driver
    	 * does not know. Callers pass 0, which then fails any size or area test that needs a
    	 * positive value.
    	 */
    	private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
    		if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
    			return attribValue[0];
    		}
    		return defaultValue;
    	}
    	
        @Override
    	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        	// Native initialization runs here, before the GL2JNILib settings fields are read
        	// further down.
        	GL2JNILib.initGL();
    		GL2JNILib.getViewSettings();

    		Log.w(TAG, "EGL Vendor" + egl.eglQueryString(display, EGL10.EGL_VENDOR));
    		Log.w(TAG, "EGL Version: " + egl.eglQueryString(display, EGL10.EGL_VERSION));
    		
        	String extensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
    		Log.w(TAG, "EGL Extensions:");
        	boolean coverageAvailable = false;
    		StringTokenizer tokens = new StringTokenizer(extensions);
    		while( tokens.hasMoreTokens() ) {
    			String token = tokens.nextToken();
    			Log.w(TAG, "\t" + token);
    			// This flag only decides whether selectBestConfig queries coverage attributes. The
    			// choice between the two specs depends on config counts instead.
    			if( token.equals("EGL_NV_coverage_sample") ) {
    				coverageAvailable = true;
    			}
    		}
    		
    		checkEglError("chooseConfig (init)", egl);
    		
    		// The colorBits value maps to exact channel sizes: 32 gives RGBA 8888, 24 gives RGB
    		// 888 with no alpha, and any other value, including the default 16, gives RGB 565.
    		switch (GL2JNILib.colorBits) {
    		case 32:
    	        alphaSize = 8;
    	        blueSize = 8;
    	        greenSize = 8;
    	        redSize = 8;
    			break;
    		case 24:
    	        alphaSize = 0;
    	        blueSize = 8;
    	        greenSize = 8;
    	        redSize = 8;
    			break;
    		default:
    	        redSize = 5;
    	        greenSize = 6;
    	        blueSize = 5;
    	        alphaSize = 0;
    		}


        	minDepth = GL2JNILib.minDepth;
        	minStencil = GL2JNILib.minStencil;
        	
        	boolean useCoverage = false;

        	targetArea = GL2JNILib.targetArea;
        	// Coverage is used only when the request is exactly 1; any other value turns it off.
        	useCoverage = (GL2JNILib.coverageRequested == 1);

        	int[] num_config = new int[1];

        	// Get number of config matching coverage request
            egl.eglChooseConfig(display, coverageConfigSpec, null, 0,
                    		num_config);
            checkEglError("chooseConfig (get)", egl);
            int numConfigs = num_config[0];
            // The coverage spec is always counted first. A count of 0, or coverage not being
            // requested, switches to the plain spec. For example, coverageRequested = 0 with 12
            // coverage configs still ends up listing the plain configs.
            if( numConfigs <= 0 || !useCoverage) {
            	useCoverage = false;
                egl.eglChooseConfig(display, plainConfigSpec, null, 0,
                		num_config);
                checkEglError("chooseConfig (get)", egl);
                numConfigs = num_config[0];
            }

            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            // Allocate then read the array of minimally specified EGLConfigs
            EGLConfig[] configs = new EGLConfig[numConfigs];
            // The list is read with the same spec that was counted, so the array size agrees with
            // numConfigs.
            if( useCoverage )
            	egl.eglChooseConfig(display, coverageConfigSpec, configs, numConfigs, num_config);
            else
            	egl.eglChooseConfig(display, plainConfigSpec, configs, numConfigs, num_config);
            checkEglError("chooseConfig (list)", egl);

            // Select from available configs
            EGLConfig config = selectBestConfig(egl, display, configs, coverageAvailable);
            checkEglError("chooseConfig (end)", egl);
            return config;
    	}

    	public EGLConfig selectBestConfig(EGL10 egl, EGLDisplay display,
    			EGLConfig[] configs, boolean coverageAvailable) {
    		int numConfigs = configs.length;

    		int numFilteredConfigs = 0;
    		// Sized for the worst case; only the first numFilteredConfigs entries are filled.
    		EGLConfig[] filteredConfigs = new EGLConfig[numConfigs];
    		for (int cx = 0; cx < numConfigs; cx++) {
    			EGLConfig config = configs[cx];
            	int d = getAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            	int s = getAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

            	// Filter by the minimum depth and stencil sizes.
            	if (d >= minDepth && 
            		s >= minStencil) {

            		int r = getAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            		int g = getAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            		int b = getAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            		int a = getAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            		// Color sizes must be equal, not just large enough. With colorBits 24, alpha
            		// must be 0, so an RGBA 8888 config is skipped.
            		boolean match_red = r == redSize;
            		boolean match_green = g == greenSize;
            		boolean match_blue = b == blueSize;
            		boolean match_alpha = a == alphaSize;
            		if( !match_red || !match_green || !match_blue || !match_alpha ) {
            			continue; // Reject if exact pixel format was not matched
            		}

            		filteredConfigs[numFilteredConfigs] = config;
        			numFilteredConfigs++;
            	}
    		}

    		// No configs matched the pixel format.
    		if (numFilteredConfigs == 0) {
    			return null;
    		}

    		// Find the config with coverage area closest to targetArea, falling back to the first match
    		int bestAreaDelta = Integer.MAX_VALUE;
    		// Stays the result when no config has a positive coverage area.
    		EGLConfig config = filteredConfigs[0];
    		for (int cx = 0; cx < numFilteredConfigs; cx++) {
    			int area = 0;
    			EGLConfig currentConfig = filteredConfigs[cx];
    			// Without the coverage extension, every area stays 0.
    			if( coverageAvailable )
    			{
    				// Coverage buffers times coverage samples. A failed query yields 0, so the area
    				// becomes 0.
    				area = getAttrib(egl, display, currentConfig, coverageBuffersNV, 0) * getAttrib(egl, display, currentConfig, coverageSamplesNV, 0);
    			}

    			// An exact area match wins at once. With the default targetArea 0 and no coverage,
    			// every area is 0, so the first filtered config is returned at cx = 0.
    			if( targetArea == area ) {
            		return currentConfig;
    			}

        		// Only positive areas compete, and ties keep the earlier config. Example: with
        		// targetArea 4 and areas 2 then 8, the deltas are 2 and 4, so the config with area
        		// 2 is kept.
        		if( area > 0 && Math.abs(area - targetArea) < bestAreaDelta ) {
        			bestAreaDelta = Math.abs(area - targetArea);
        			config = currentConfig;
        		}
    		}

            return config;
    	}
    }
    
    /**
     * Owns context creation and teardown for GLSurfaceView and fills the outer class's egl,
     * display, contexts and surfaces fields.
     */
    private class ContextLifecycle implements GLSurfaceView.EGLContextFactory {
    	@Override
    	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            Log.w(TAG, "creating OpenGL ES 2.0 context(s)");
            checkEglError("Before eglCreateContext", egl);
            // Requests an ES 2.0 client version. The same list is reused for every extra context.
            int[] attrib_list = {contextClientVersionAttribute, 2, EGL10.EGL_NONE };
            EGLContext mainContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);

            // Kept so makeCurrent, which can be reached from native code, can bind contexts later.
            GL2JNIView.this.display = display;
            GL2JNIView.this.egl = egl;

            int numExtraContext = GL2JNILib.getNumExtraContext();
            // Extra contexts are set up only when the main context came back without an EGL error.
            // Otherwise the main context is returned and the arrays are left untouched.
            if(checkEglError("After eglCreateContext", egl) && mainContext != null) {
                contexts = new EGLContext[numExtraContext+1];
                surfaces = new EGLSurface[numExtraContext+1];
                contexts[0] = mainContext;
                // If no window surface exists yet, this is null, and
                // SurfaceFactory.createWindowSurface fills slot 0 later now that the array exists.
                surfaces[0] = surface;

                int result[] = new int[1];
                int a = 0;
                
                // Find number of matching contexts
                int[] configSpec = new int[] {
                		EGL10.EGL_ALPHA_SIZE,  0,
                		EGL10.EGL_RED_SIZE,    0,
                		EGL10.EGL_GREEN_SIZE,  0,
                		EGL10.EGL_BLUE_SIZE,   0,
                		EGL10.EGL_DEPTH_SIZE,  0,
                		EGL10.EGL_STENCIL_SIZE,0,
                		EGL10.EGL_RENDERABLE_TYPE, 0,
                		EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, // non-zero, so it also ends the copy loop below
                		EGL10.EGL_NONE
                };

                // Copy the main config's attribute values into the spec
                for( a = 1; configSpec[a] == 0; a+=2 ) {
                	// Seven attributes, alpha through renderable type, are copied at a = 1, 3,
                	// ..., 13. The loop stops at a = 15, the pbuffer bit, so lastIndex becomes 13.
                	egl.eglGetConfigAttrib(display,config,configSpec[a-1],result);
                	configSpec[a] = result[0];
                }
                // Value index of the last copied attribute; it is matched as a bit mask
                int lastIndex = a - 2;

                EGLConfig extraConfig = null;
    			// EGL treats sizes here as minimums, so the loop below checks for exact equality
    			// on the candidates it returns.
    			egl.eglChooseConfig(display, configSpec, null, 0, result);
                // An error, or no matching config, means no extra contexts are created.
                if( !checkEglError("After count config for extra", egl) || result[0] <= 0 ) {
                    numExtraContext = 0;
                } else {
                	int numConfig = result[0];
                	EGLConfig[] configs = new EGLConfig[numConfig];
        			egl.eglChooseConfig(display, configSpec, configs, numConfig, result);
                    if( !checkEglError("After choose config for extra", egl) || result[0] != numConfig )
                    	throw(new RuntimeException("something is terribly wrong"));
                	
                	// Get first matching config
                    for( a = 0; a < numConfig; a++ ) {
                    	boolean match = true;
                    	int b;
                    	// With lastIndex 13, b runs over 1 to 11, so the six size attributes must
                    	// equal the main config's values exactly.
                    	for( b = 1; b < lastIndex; b+=2 ) {
                        	egl.eglGetConfigAttrib(display,configs[a],configSpec[b-1],result);
                        	if( result[0] != configSpec[b] ) {
                        		match = false;
                        		break;
                        	}
                    	}
                    	if( !match )
                    		continue;
                    	// Renderable type only needs to share at least one bit with the main
                    	// config's value.
                    	egl.eglGetConfigAttrib(display,configs[a],configSpec[lastIndex-1],result);
                    	if( (configSpec[lastIndex] & result[0]) == 0 )
                    		continue;
                    	extraConfig = configs[a];
                    	break;
                    }
                    if( extraConfig == null ) // Not found
                    	numExtraContext = 0;
                }

                // A failed attempt drops one extra context and retries the same slot
                a = 0;
                // On success, a moves to the next slot; on failure, the count drops and the same
                // slot is retried. Example: asking for 3, with the second attempt failing once,
                // fills slots 1 and 2 and leaves numExtraContext at 2.
                while( a < numExtraContext ) {
                    EGLSurface s = egl.eglCreatePbufferSurface(display, extraConfig, pbufferAttributes);
                    boolean surfaceOk = checkEglError("After eglCreatePbufferSurface for extra "+a, egl) && s != null && s != EGL10.EGL_NO_SURFACE;
                	EGLContext ctx = null;
                	boolean error = !surfaceOk;
                	if( !error )
                	{
    	        		// The context uses the main config and shares objects with mainContext,
    	        		// while its pbuffer comes from extraConfig. The makeCurrent test below
    	        		// checks that the two work together.
    	        		ctx = egl.eglCreateContext(display, config, mainContext, attrib_list);
    	        		error = (!checkEglError("After eglCreateContext extra "+a, egl) || ctx == null || ctx == EGL10.EGL_NO_CONTEXT);
    	                if( !error )
    	    			{
    	    				boolean makeCurrentOk = GL2JNIView.this.egl.eglMakeCurrent(GL2JNIView.this.display, s, s, ctx);
    	        			if( !error )
        	        			error = (!checkEglError("After try eglMakeCurrent for extra "+a, egl) || !makeCurrentOk);
    	    			}
                	}
                	
                	if( error )
                	{
                		// A failed attempt releases whatever it created before retrying.
                		if( s != null )
                			egl.eglDestroySurface(display, s);
                		if( ctx != null )
                			egl.eglDestroyContext(display, ctx);
                        numExtraContext--;
                	} else {
                		a++;
                		contexts[a] = ctx;
                		surfaces[a] = s;
                	}
                }
                
                // When fewer extras were created than native code asked for, the arrays are
                // trimmed to the real count and native code is told that count.
                if(numExtraContext != contexts.length-1 )
                {
                    EGLContext contextsNew[] = new EGLContext[numExtraContext+1];
                    EGLSurface surfacesNew[] = new EGLSurface[numExtraContext+1];
                    System.arraycopy(contexts, 0, contextsNew, 0, numExtraContext+1);
                    System.arraycopy(surfaces, 0, surfacesNew, 0, numExtraContext+1);
                    contexts = contextsNew;
                    surfaces = surfacesNew;

                    GL2JNILib.setNumExtraContext(numExtraContext);
                }

                // Unbinds the last test binding, so the thread holds no context when the main
                // context is handed back to GLSurfaceView.
                GL2JNIView.this.egl.eglMakeCurrent(GL2JNIView.this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }

            Log.w(TAG, String.format("created 1 main OpenGL ES 2.0 context and %d extra OpenGL ES 2.0 context(s)", numExtraContext));
            return mainContext;
        }

        @Override
    	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
    		// Native code is notified before any context is destroyed.
    		GL2JNILib.stateChanged(false);

            // Extras go first; the main context arrives as the parameter, and its window surface
            // is released separately by SurfaceFactory.destroySurface.
            for( int a = 1; a < contexts.length; a++ ) {
                Log.w(TAG, String.format("destroying extra OpenGL ES 2.0 context number %d / %d", a, contexts.length - 1));
                egl.eglDestroyContext(display, contexts[a]);
                egl.eglDestroySurface(display, surfaces[a]);
            }

            Log.w(TAG, "destroying main OpenGL ES 2.0 context");
            egl.eglDestroyContext(display, context);

            contexts = null;
            surfaces = null;
            GL2JNIView.this.display = null;
            GL2JNIView.this.egl = null;
            
            Log.w(TAG, "Done destroying contexts");

            CommonUtils.killCurrentProcess();
    	}

    }

    /**
     * Attribute tokens used with the NV coverage and depth-encoding extensions, held as plain
     * ints.
     */
    private static int coverageBuffersNV = 12512,
	coverageSamplesNV 				= 12513,
	depthEncodingNV 				= 12514,
	depthEncodingNonlinearNV		= 12515;

    /**
     * EGL14 constants placed in EGL10 attribute lists, which take plain ints.
     */
    private static int openGlEs2Bit = EGL14.EGL_OPENGL_ES2_BIT;

    private static int contextClientVersionAttribute = EGL14.EGL_CONTEXT_CLIENT_VERSION;
    /**
     * Each extra context gets a 1 by 1 pbuffer so it has a surface to be made current on.
     */
    private static int[] pbufferAttributes = { 
        EGL10.EGL_WIDTH, 1, 
        EGL10.EGL_HEIGHT, 1, 
        EGL10.EGL_NONE 
    };
    
    /**
     * Keeps the surface field and slot 0 of surfaces in step with the window surface that
     * GLSurfaceView creates and destroys.
     */
    private class SurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {

    	@Override
    	public EGLSurface createWindowSurface(
    			EGL10 egl,
    			EGLDisplay display, 
    			EGLConfig config, 
    			Object window) {
			checkEglError("Before create window", egl);
    		// A null attribute list creates the surface with default attributes.
    		EGLSurface s = egl.eglCreateWindowSurface(display, config, window, null);
			checkEglError("After create window", egl);
			surface = s;
			// surfaces is still null when the window surface is created before the contexts;
			// createContext then copies the surface field into it.
			if( surfaces != null )
				surfaces[0] = s;
			return s;
    	}

		@Override
		public void destroySurface(EGL10 egl, EGLDisplay display,
				EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
			    // Clears the handle, so the destroyed surface is no longer kept in the field or in
			    // slot 0.
			    GL2JNIView.this.surface = null;
			if( surfaces != null )
				surfaces[0] = null;
		}
    }
    
    public GL2JNIView(Context context, boolean withTransparency) {
        super(context);
        // Asks GLSurfaceView to keep the EGL context across pause, so the contexts built in
        // createContext can survive it where the device allows.
        setPreserveEGLContextOnPause(true);
        configure(withTransparency);
    }

    // Logs pending EGL errors; after more than 100 errors in one call the next call is skipped
    private static boolean checkEglError(String op, EGL10 egl) {
    	boolean res = true;
    	if(errorCount == 0)
    	{
	        int error;
	        // Reads errors until EGL_SUCCESS. The result is false if any error was seen.
	        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
	            Log.e(TAG, String.format("%s: EGL error: 0x%x", op, error));
	            errorCount++;
	            if(errorCount > 100) {
	            	Log.e(TAG, "eglGetError() bug detected! Further calls will be ignored (forced success)");
	            	// This early return skips the reset below, leaving errorCount above 100. The
	            	// next call therefore skips the loop, returns true and resets the count to 0.
	            	return true;
	            }
	            res = false;
	        }
    	}
    	errorCount = 0;

    	return res;
    }
    private static int errorCount = 0;

    /**
     * GLSurfaceView accepts these factories only before setRenderer, so this order is required.
     */
    private void configure(boolean withTransparency) {
    	if(withTransparency)
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setEGLContextFactory(new ContextLifecycle());
        setEGLWindowSurfaceFactory(new SurfaceFactory());
        setEGLConfigChooser(new ConfigSelector());
        setRenderer(new ViewRenderer());
    }

    private class ViewRenderer implements GLSurfaceView.Renderer {
        
    	/**
    	 * Saved in onSurfaceChanged so captureFrame can read the full surface.
    	 */
    	private int  surfaceWidth  = 0; 
        private int  surfaceHeight = 0;
        
        /**
         * Runs right after the native step within onDrawFrame, so it reads the frame just drawn,
         * before GLSurfaceView swaps buffers.
         */
        private void captureFrame(GL10 gl)
        {
            if(screenshotPending)
        	{
        		Bitmap bitmap = PixelReader.readBitmap(surfaceWidth, surfaceHeight, gl);
        		if(screenshotListener != null)
        		{
        			screenshotListener.onBitmap(bitmap);
        		}

        		System.gc();
        		screenshotPending = false;
        		screenshotListener = null;
        	}            
            
        }
        
    	@Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            Logger.info(TAG, "Renderer::onSurfaceCreated()");           
            // Called on each surface creation; destroyContext later reports false.
            GL2JNILib.stateChanged(true);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        	GL2JNILib.step();
        	this.captureFrame(gl);
        }
        
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            Logger.debug(TAG, String.format("Renderer::onSurfaceChanged(%d, %d)", width, height));

            surfaceWidth = width; 
            surfaceHeight = height;
            GL2JNILib.resize(width, height);
        }
    }

    /**
     * A negative num unbinds every context. Otherwise slot num of contexts and surfaces is bound
     * on the calling thread. An index past the arrays, or null arrays or egl, throws inside the
     * try, which logs and returns false.
     */
    public boolean makeCurrent(int num)
    {
        try
        {
            if(num < 0)
            {
                return egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }

            boolean ret = egl.eglMakeCurrent(display, surfaces[num], surfaces[num], contexts[num]);
            checkEglError("setCurrentContext("+num+")", egl);
            if(!ret)
                Log.e(TAG, "setCurrentContext("+num+") failed");

            return ret;
        }
        catch (Exception e) // must not happen in case of normal operation
        {
            Log.e(TAG, "exception caught in setCurrentContext:");
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
      // Native codes are 1 for down, 2 for move and 0 for up. Pointer ids are passed plus 1, so
      // native code sees them starting at 1.
      int action = me.getAction();
      int actionSingle = action & MotionEvent.ACTION_MASK;
      int pointerCount = me.getPointerCount();

      // Example: a second finger going down gives ACTION_POINTER_DOWN with index 1 in the shifted
      // bits, so actionSingle is ACTION_POINTER_DOWN and actionIndex is 1.
      int actionIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

      long eventTime = me.getEventTime();
      // The full action is compared here because a move carries no pointer index bits.
      if (action == MotionEvent.ACTION_MOVE) {
        // Report the coordinates of every pointer
        for (int j=0; j < pointerCount; j++) {
        	GL2JNILib.touchEvent(2, (int) me.getX(j), (int) me.getY(j), me.getPointerId(j) + 1);
        }
        return true;
      }

      // Only the pointer that went down or up is reported
      if (
          action == MotionEvent.ACTION_DOWN ||
          actionSingle == MotionEvent.ACTION_POINTER_DOWN
          )
      {
        GL2JNILib.touchEvent(1, (int) me.getX(actionIndex), (int) me.getY(actionIndex), me.getPointerId(actionIndex) + 1);
        return true;
      }
      if (
          actionSingle == MotionEvent.ACTION_POINTER_UP ||
          actionSingle == MotionEvent.ACTION_UP
          )
      {
        GL2JNILib.touchEvent(0, (int) me.getX(actionIndex), (int) me.getY(actionIndex), me.getPointerId(actionIndex) + 1);
        return true;
      }

      // Any other action, such as a cancel, is consumed without reaching native code.
      return true;
    } 
}
