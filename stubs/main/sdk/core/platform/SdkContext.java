// Stand-in for the support SDK core's entry point (the SDK can't be had here): the attached context and
// the core, whose analytics records what the screens track.
package sdk.core.platform;

import android.content.Context;

import sdk.core.analytics.Analytics;

public final class SdkContext {
    static Context context;
    private static final Core CORE = new Core();

    public static Context getContext() {
        return context;
    }

    public static Core getCore() {
        return CORE;
    }

    public static class Core {
        private final Analytics analytics = new Analytics();

        public Analytics getAnalytics() {
            return analytics;
        }
    }
}
