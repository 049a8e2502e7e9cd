// Replacement for the Matomo Android SDK's TrackHelper (org.matomo.sdk is not served).
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each hit gathers raw query parameters in insertion order and passes a plain map to
 * Tracker.track, where Matomo's SDK builds a TrackMe instead.
 */
public class TrackHelper {
    public static TrackHelper track() { return new TrackHelper(); }

    public Screen screen(String path) { return new Screen(path); }

    public EventBuilder event(String category, String action) { return new EventBuilder(category, action); }

    static class Hit {
        final Map<String, String> params = new LinkedHashMap<>();

        public void with(Tracker tracker) { tracker.track(params); }
    }

    public static class Screen extends Hit {
        Screen(String path) { params.put("url", path); }

        public Screen title(String title) { params.put("action_name", title); return this; }
    }

    public static class EventBuilder extends Hit {
        EventBuilder(String category, String action) { params.put("e_c", category); params.put("e_a", action); }

        public EventBuilder name(String name) { params.put("e_n", name); return this; }

        public EventBuilder value(Float value) { params.put("e_v", value == null ? null : value.toString()); return this; }
    }
}
