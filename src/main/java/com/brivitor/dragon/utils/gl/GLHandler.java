package com.brivitor.dragon.utils.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GLSurfaceView that GL2JNIView extends: its own names for the EGL factories and the renderer,
 * and runOnGLThread for work that must run on the GL thread.
 */
public class GLHandler extends GLSurfaceView {

	public interface ConfigChooser extends GLSurfaceView.EGLConfigChooser {
	}

	public interface ContextFactory extends GLSurfaceView.EGLContextFactory {
	}

	public interface WindowSurfaceFactory {
		EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window);
		void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
	}

	public interface Renderer {
		void onSurfaceCreated2(GL10 gl, EGLConfig config);
		void onSurfaceChanged2(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
	}

	public GLHandler(Context context) {
		super(context);
	}

	public void setRenderer(final Renderer renderer) {
		super.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.onSurfaceCreated2(gl, config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged2(gl, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame(gl);
			}
		});
	}

	public void setEGLWindowSurfaceFactory(final WindowSurfaceFactory factory) {
		super.setEGLWindowSurfaceFactory(new GLSurfaceView.EGLWindowSurfaceFactory() {
			@Override
			public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window) {
				return factory.createSurface(egl, display, config, window);
			}

			@Override
			public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
				factory.destroySurface(egl, display, surface);
			}
		});
	}

	public void runOnGLThread(Runnable runnable) {
		queueEvent(runnable);
	}
}
