package adrt;

import android.content.Context;

/**
 * Stand-in for the AIDE IDE's log bridge, a host program that does not run here: there is no IDE
 * to hand the app's log to, so it does nothing.
 */
public class ADRTLogCatReader {
    public static void onContext(Context context, String ideName) {
    }
}
