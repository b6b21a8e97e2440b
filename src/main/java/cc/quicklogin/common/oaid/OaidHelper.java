/*
 * Supplies an id. start() reads it from its own preferences file, or on first use creates a random
 * UUID and writes it with commit(), which blocks until the value is stored. It then passes the id
 * to the callback before returning. Later calls return the same id until the app's data is
 * cleared. The callback must not be null.
 */
package cc.quicklogin.common.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the phone makers' OAID services, which no served package reads: it keeps one
 * random id, created on first use and kept in preferences, and hands it to the callback.
 */
public class OaidHelper {

    private static final String PREFS = "cc_quicklogin_oaid";
    private static final String KEY_OAID = "oaid";
    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = preferences.getString(KEY_OAID, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_OAID, oaid).commit();
        }
        callback.onOaid(oaid);
    }
}
