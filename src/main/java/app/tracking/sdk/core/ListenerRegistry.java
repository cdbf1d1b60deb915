/*
 * Base for TrackerApi implementations that keeps listeners in a public list.
 */
package app.tracking.sdk.core;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerRegistry implements TrackerApi {

    public final List<Listener> listeners = new ArrayList<>();

    public ListenerRegistry() {
        // allocated list is not kept
        new ArrayList<>();
    }

    @Override
    public void addListener(Listener listener) {
        // contains compares with equals, so an equal listener is added once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
