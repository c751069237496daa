// Stand-in for the game's native engine (a Lua game in a .so that isn't in the repo): the shadows beside this
// file take the place of every native method of the app's classes, record each call here (name and arguments)
// so that a run or a test can read what the engine received, and answer where the engine answers.
package engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Engine {
    /** Each call the engine received, as "name(arg, arg)", in order. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** What callLuaOnBackPressed answers: 1 when the game handles the back key. */
    public static int backHandled = 0;
    /** What getNumExtraContext answers. */
    public static int numExtraContext = 0;
    /** What getViewSettings hands back to GL2JNILib.setViewSettings: colorBits, minStencil, minDepth, targetArea, coverage. */
    public static int[] viewSettings = {16, 0, 16, 0, 0};

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    /** The calls whose name is the given one. */
    public static List<String> received(String name) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(name + "(")) {
                found.add(call);
            }
        }
        return found;
    }

    /** Waits up to five seconds for a call with that name (the GL thread delivers most of them). */
    public static String await(String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<String> found = received(name);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the engine never received " + name + "; it received " + calls);
    }

    public static void reset() {
        calls.clear();
        backHandled = 0;
        numExtraContext = 0;
        viewSettings = new int[] {16, 0, 16, 0, 0};
    }
}
