// Stand-in for Android's EGL binding (its native set-up can't run on the host JVM): EGL10 and EGLContext create
// one while they load, so GL code that names EGL10.EGL_NO_CONTEXT or subclasses EGLContext can run in tests.
package com.google.android.gles_jni;

public class EGLImpl implements javax.microedition.khronos.egl.EGL {
}
