// Stand-in for the support SDK core's analytics (the SDK can't be had here): records each event in order
// instead of sending it.
package sdk.core.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    public final List<AnalyticsEventType> tracked = new ArrayList<>();

    public void track(AnalyticsEventType type) {
        tracked.add(type);
    }
}
