/*
 * Drives GL2JNIView's EGL setup and touch handling, and GL2JNILib's context switching and resource
 * lookup. A dynamic proxy implements EGL10: it offers a fixed set of Config objects, creates named
 * contexts and surfaces, and records each bind, release and destroy in a list. The tests pull the
 * config chooser, context factory, window surface factory and renderer out of GLSurfaceView by
 * reflection and call them in the order a GL thread uses them: choose a config, create the context
 * and window surface, run the renderer callbacks, then destroy. Engine settings and calls are read
 * and written through static members of Engine.
 */
package com.brivitor.dragon.utils.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.Process;
import android.view.MotionEvent;

import engine.Engine;
import launcher.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

@RunWith(RobolectricTestRunner.class)
public class RenderingTest {
    /** A device config: red, green, blue, alpha, depth, stencil; ES 2 renderable, on windows and pbuffers. */
    static class Config extends EGLConfig {
        final String name;
        final int[] attribs;
        /**
         * attribs holds attribute/value pairs, so get and matches both step by two.
         */
        Config(String name, int r, int g, int b, int a, int depth, int stencil) {
            this.name = name;
            attribs = new int[] {EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
                    EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT | EGL10.EGL_PBUFFER_BIT};
        }
        /**
         * An attribute that isn't listed reads as 0, which meets an asked minimum of 0 and fails
         * any larger one.
         */
        int get(int attrib) {
            for (int i = 0; i < attribs.length; i += 2) {
                if (attribs[i] == attrib) return attribs[i + 1];
            }
            return 0;
        }
        /** EGL's rule: sizes at least the asked ones, bit masks containing the asked bits. */
        boolean matches(int[] spec) {
            // spec must end with EGL_NONE at an even index; asking EGL_DEPTH_SIZE 24 rejects a
            // config with depth 16, while asking EGL_SURFACE_TYPE with WINDOW_BIT passes because
            // the config's mask holds WINDOW_BIT | PBUFFER_BIT.
            for (int i = 0; spec[i] != EGL10.EGL_NONE; i += 2) {
                boolean mask = spec[i] == EGL10.EGL_RENDERABLE_TYPE || spec[i] == EGL10.EGL_SURFACE_TYPE;
                if (mask ? (get(spec[i]) & spec[i + 1]) != spec[i + 1] : get(spec[i]) < spec[i + 1]) return false;
            }
            return true;
        }
        @Override public String toString() { return name; }
    }

    /** EGL stand-in: offers the given configs, makes pbuffers while pbuffersLeft lasts, records what binds and what goes. */
    static EGL10 egl(List<String> calls, int[] pbuffersLeft, Config... configs) {
        // Counters for context and pbuffer names, one pair per proxy, so each egl() call numbers
        // from 1 again.
        int[] made = {0, 0};
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, method, a) -> {
            switch (method.getName()) {
                case "eglGetError": return EGL10.EGL_SUCCESS;
                case "eglQueryString": return "";
                case "eglChooseConfig":
                    // Follows EGL's two-call pattern: a null output array only counts matches into
                    // num_config, otherwise the matches are also written into it in config order.
                    EGLConfig[] out = (EGLConfig[]) a[2];
                    int n = 0;
                    for (Config c : configs) {
                        if (c.matches((int[]) a[1])) {
                            if (out != null) out[n] = c;
                            n++;
                        }
                    }
                    ((int[]) a[4])[0] = n;
                    return true;
                // Writes the asked attribute of the config into the one-element value array.
                case "eglGetConfigAttrib": ((int[]) a[3])[0] = ((Config) a[1]).get((Integer) a[2]); return true;
                case "eglCreateContext": String name = "context" + ++made[0];
                    return new EGLContext() {
                        @Override public GL getGL() { return null; }
                        @Override public String toString() { return name; }
                    };
                // Each pbuffer uses up one of pbuffersLeft; at zero the call returns null, which
                // is how running out of pbuffers is modelled.
                case "eglCreatePbufferSurface": return pbuffersLeft[0]-- > 0 ? surface("pbuffer" + ++made[1]) : null;
                case "eglCreateWindowSurface": return surface("window");
                // a[1] is the draw surface and a[3] the context, so the log reads
                // makeCurrent(surface, context), or release when the context is EGL_NO_CONTEXT.
                case "eglMakeCurrent": calls.add(a[3] == EGL10.EGL_NO_CONTEXT ? "release" : "makeCurrent(" + a[1] + ", " + a[3] + ")"); return true;
                case "eglDestroySurface":
                // Logs the method name without its "egl" prefix plus the destroyed object, for
                // example DestroySurface(window).
                case "eglDestroyContext": calls.add(method.getName().substring(3) + "(" + a[1] + ")"); return true;
            }
            // Any other method reports success if it returns boolean and returns null otherwise.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        });
    }

    private static EGLSurface surface(String name) {
        return new EGLSurface() {
            @Override public String toString() { return name; }
        };
    }

    /** The config chooser, context factory, window surface factory or renderer that GL2JNIView set on GLSurfaceView. */
    private static <T> T part(GL2JNIView view, String field) {
        // ReflectionHelpers searches superclasses for the private field, so these are
        // GLSurfaceView's own fields.
        return ReflectionHelpers.getField(view, field);
    }

    @Test
    public void configContextsSurfaceAndRendererRunThroughTheEngine() throws Exception {
        GL2JNIView view = GameLauncher.startGame().glRenderer;
        Engine.viewSettings = new int[] {32, 8, 24, 0, 0}; // colorBits, minStencil, minDepth, targetArea, coverage
        // Two extra contexts are asked for and nine pbuffers are allowed, so each extra context
        // gets its own pbuffer.
        Engine.numExtraContext = 2;
        Config best = new Config("rgba8888-d24s8", 8, 8, 8, 8, 24, 8);
        List<String> calls = new ArrayList<>();
        // Only best has 8 bits per channel together with depth 24 and stencil 8, so it is the only
        // config meeting the settings and must be chosen.
        EGL10 egl = egl(calls, new int[] {9}, new Config("rgba8888-d16", 8, 8, 8, 8, 16, 0),
                new Config("rgb565-d24s8", 5, 6, 5, 0, 24, 8), best);

        EGLConfig config = RenderingTest.<GLSurfaceView.EGLConfigChooser>part(view, "mEGLConfigChooser").chooseConfig(egl, null);
        assertEquals(best, config);
        GLSurfaceView.EGLContextFactory contexts = part(view, "mEGLContextFactory");
        // The main context is created first and named context1; context2 and context3 are the
        // extras, each made current once on a pbuffer before a release, as the first three logged
        // EGL calls show.
        EGLContext main = contexts.createContext(egl, null, config);
        assertEquals("context1", main.toString());
        GLSurfaceView.EGLWindowSurfaceFactory surfaces = part(view, "mEGLWindowSurfaceFactory");
        EGLSurface window = surfaces.createWindowSurface(egl, null, config, view.getHolder());
        GLSurfaceView.Renderer renderer = part(view, "mRenderer");
        renderer.onSurfaceCreated(null, config);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        // Index 0 binds the main context to the window, 1 and 2 bind the extra contexts on their
        // pbuffers, and -1 releases; 3 is past the two extras and fails.
        assertTrue(GL2JNILib.setCurrentContext(0));
        assertTrue(GL2JNILib.setCurrentContext(2));
        assertTrue(GL2JNILib.setCurrentContext(-1));
        assertFalse(GL2JNILib.setCurrentContext(3));
        surfaces.destroySurface(egl, null, window);
        contexts.destroyContext(egl, null, main);

        assertEquals(List.of("initGL()", "getViewSettings()", "getNumExtraContext()", "stateChanged(true)", "resize(800, 480)", "step()",
                "stateChanged(false)"), Engine.calls.stream().filter(c -> c.matches("(initGL|getViewSettings|getNumExtra|stateChanged|resize|step).*")).collect(Collectors.toList()));
        // The window surface goes first; destroying the main context then destroys each extra
        // context with its pbuffer before the main context itself.
        assertEquals(List.of("makeCurrent(pbuffer1, context2)", "makeCurrent(pbuffer2, context3)", "release",
                "makeCurrent(window, context1)", "makeCurrent(pbuffer2, context3)", "release", "DestroySurface(window)",
                "DestroyContext(context2)", "DestroySurface(pbuffer1)", "DestroyContext(context3)", "DestroySurface(pbuffer2)",
                "DestroyContext(context1)"), calls);
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // losing the contexts ends the game
    }

    @Test
    public void missingConfigsAndPbuffersAreReported() throws Exception {
        GL2JNIView view = GameLauncher.startGame().glRenderer;
        assertFalse(GL2JNILib.setCurrentContext(0)); // no context yet
        Config rgb565 = new Config("rgb565-d16", 5, 6, 5, 0, 16, 0);
        GLSurfaceView.EGLConfigChooser chooser = part(view, "mEGLConfigChooser");
        // With 32 colour bits asked for and only a 5-6-5 config offered, nothing matches and the
        // chooser returns null.
        Engine.viewSettings = new int[] {32, 0, 16, 0, 0};
        assertNull(chooser.chooseConfig(egl(new ArrayList<>(), new int[1], rgb565), null));

        // With 16 colour bits the same config is accepted; one pbuffer for two requested extras
        // allows only one extra context, and the engine is told the reduced count.
        Engine.viewSettings = new int[] {16, 0, 16, 0, 0};
        Engine.numExtraContext = 2;
        EGL10 egl = egl(new ArrayList<>(), new int[] {1}, rgb565);
        EGLConfig config = chooser.chooseConfig(egl, null);
        assertEquals(rgb565, config);
        GLSurfaceView.EGLContextFactory contexts = part(view, "mEGLContextFactory");
        contexts.createContext(egl, null, config);
        assertEquals(List.of("setNumExtraContext(1)"), Engine.received("setNumExtraContext"));
        // Index 1 works because the single extra context exists; index 2 does not.
        assertTrue(GL2JNILib.setCurrentContext(1));
        assertFalse(GL2JNILib.setCurrentContext(2));
    }

    @Test
    public void touchesReachTheEngineWithCodesAndIds() throws Exception {
        GL2JNIView view = GameLauncher.startGame().glRenderer;
        // The expected calls show the mapping: pointer ids are sent plus one, down and
        // pointer-down as 1, move as 2, up and pointer-up as 0, and cancel sends nothing.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
        // Pointer-down at index 1 sends only that pointer (id 4, sent as 5), while move sends
        // every pointer.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 10, 20, 4, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 4, 31, 41));
        // Without an index shift this pointer-up names index 0, so pointer id 0 is the one
        // reported lifted.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 11, 21, 4, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 4, 31, 41));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 4, 31, 41));
        assertEquals(List.of("touchEvent(1, 10, 20, 1)", "touchEvent(1, 30, 40, 5)", "touchEvent(2, 11, 21, 1)", "touchEvent(2, 31, 41, 5)",
                "touchEvent(0, 11, 21, 1)", "touchEvent(0, 31, 41, 5)"), Engine.received("touchEvent"));
    }

    /** A touch event with pointers given as id, x, y. */
    private static MotionEvent touch(int action, int... pointers) {
        // Every three numbers form one pointer; precisions are 1 and the remaining arguments of
        // obtain are zero.
        int n = pointers.length / 3;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        return MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void getResourceReadsFromTheClassPath() throws Exception {
        // The "./" path is looked up on the class path, where the test resources are copied, so
        // the bytes equal the source file; a missing resource gives null.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/robolectric.properties")),
                GL2JNILib.getResource("./robolectric.properties"));
        assertNull(GL2JNILib.getResource("./no/such/file.png"));
    }
}
