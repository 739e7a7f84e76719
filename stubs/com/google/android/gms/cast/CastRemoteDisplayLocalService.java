// Stand-in for Google Play services' CastRemoteDisplayLocalService: keeps the messages its
// listeners log (zzdo) and the Display the remote display is shown on, which access$4400
// sets; zzaa passes null once the remote display has stopped.
package com.google.android.gms.cast;

import android.util.Log;
import android.view.Display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain class here, unlike Play services, whose CastRemoteDisplayLocalService is an abstract
 * Android Service with onCreatePresentation.
 */
public class CastRemoteDisplayLocalService {
    private static final String TAG = "CastRemoteDisplayLocalService";

    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private volatile Display display;

    /** Logs a message about the remote display and keeps it for getMessages(). */
    void zzdo(String message) {
        messages.add(message);
        Log.d(TAG, message);
    }

    /** Sets the display the remote display is shown on; null when it has stopped. */
    static void access$4400(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }

    public List<String> getMessages() {
        return new ArrayList<String>(messages);
    }

    public Display getDisplay() {
        return display;
    }
}
