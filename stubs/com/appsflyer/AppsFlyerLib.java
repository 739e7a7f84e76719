// Stand-in for the AppsFlyer SDK's AppsFlyerLib: trackEvent() records each event (name and a
// copy of its values) in the static list trackedEvents instead of sending it.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One tracked event: its name, its values and the package of the app that sent it. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;
        public final String packageName;

        TrackedEvent(String name, Map<String, Object> values, String packageName) {
            this.name = name;
            this.values = values;
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return name + " " + values + " (" + packageName + ")";
        }
    }

    /** Every event tracked so far, oldest first. A test may clear it. */
    public static final List<TrackedEvent> trackedEvents = Collections.synchronizedList(new ArrayList<TrackedEvent>());

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null
                ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        trackedEvents.add(new TrackedEvent(eventName, Collections.unmodifiableMap(values), context.getPackageName()));
    }
}
