// Stand-in for the support SDK core's event registry (the SDK can't be had here): holds the listeners
// that the SDK's events would go to.
package sdk.core.events.bus;

import java.util.LinkedHashSet;
import java.util.Set;

public class EventRegistry {
    private static final EventRegistry INSTANCE = new EventRegistry();

    public final Set<EventListener> listeners = new LinkedHashSet<>();

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }
}
