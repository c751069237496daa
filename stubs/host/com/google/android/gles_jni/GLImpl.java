// Stand-in for Android's GL binding (its native set-up can't run on the host JVM): EGL10 makes one for EGL_NO_CONTEXT.
package com.google.android.gles_jni;

public class GLImpl {
}
