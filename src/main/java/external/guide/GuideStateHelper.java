/*
 * Static accessors over the external_guide preferences file. Readers go through the application
 * context and writers through the caller's context; both reach the same file. onGuideFinished adds
 * one to the stored count, and clear removes pending, current and target together.
 */
package external.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.app.CleanApplication;

/**
 * A guide that an outside entry left pending for the first start: how many steps it counted and
 * how many it aimed at. The agreement card finishes, reports and clears it.
 */
public class GuideStateHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("external_guide", Context.MODE_PRIVATE);
    }

    public static boolean isPending() {
        return prefs(CleanApplication.getAppContext()).getBoolean("pending", false);
    }

    public static int getCurrentCount() {
        return prefs(CleanApplication.getAppContext()).getInt("current", 0);
    }

    public static int getTargetCount() {
        return prefs(CleanApplication.getAppContext()).getInt("target", 0);
    }

    /** The guide's last step is the start: it counts. */
    public static void onGuideFinished(Context context) {
        // The current count is read and then written back plus one, so a stored 2 becomes 3, and a
        // missing value becomes 1. apply makes the new count visible to the next read at once.
        prefs(context).edit().putInt("current", getCurrentCount() + 1).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
