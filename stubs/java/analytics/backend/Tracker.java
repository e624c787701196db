package analytics.backend;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside analytics back ends (action tracker, data upload, flurry-style keys).
 * It sends nothing over the network: each record handed to it is logged and kept in memory.
 */
public class Tracker {
    private static final Tracker DEFAULT = new Tracker();
    private final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    public static Tracker getDefault() {
        return DEFAULT;
    }

    /** An action event: key/value pairs. */
    public void send(Map<String, String> event) {
        add("event " + event);
    }

    /** One JSON record of the in-house data report. */
    public void upload(String json) {
        add("data " + json);
    }

    private void add(String record) {
        records.add(record);
        Log.i("Tracker", record);
    }

    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
