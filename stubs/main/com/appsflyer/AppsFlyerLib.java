// Stand-in for the AppsFlyer SDK's AppsFlyerLib (the SDK can't be had here): records setup and events.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Every tracked event, oldest first. */
    public static final List<Event> events = new ArrayList<>();
    public static String devKey;
    public static int initCount;
    public static int startCount;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, Object listener, Context context) {
        AppsFlyerLib.devKey = devKey;
        initCount++;
        return this;
    }

    /**
     * Only the call is counted here; the real SDK begins reporting the app's launches and
     * sessions.
     */
    public void startTracking(Application application) {
        startCount++;
    }

    /**
     * The event, with a copy of its values, only joins the list; the real SDK sends it to
     * AppsFlyer.
     */
    public void trackEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Event(name, values == null ? null : new HashMap<>(values)));
    }

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }
}
