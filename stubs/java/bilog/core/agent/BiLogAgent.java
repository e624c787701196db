package bilog.core.agent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BiLog analytics SDK (its back end is not available here): it keeps the events
 * that the app hands it, in order, and logs them, instead of uploading them.
 */
public class BiLogAgent {
    private static String appId;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void onEvent(String name, HashMap<String, String> params) {
        if (appId == null) {
            return;
        }
        Map<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        String line = name + copy;
        events.add(line);
        Log.i("BiLogAgent", line);
    }

    /** The events received since start, as "name{params}". */
    public static List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
