/*
 * A process-wide wrapper around one preferences file for device data, holding the OAID and writing
 * it with commit(), which blocks until the value is saved. This file is separate from the one
 * OaidHelper uses, so the two keep their own copies of the id.
 */
package cc.quicklogin.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what is known of the device in preferences.
 */
public class DeviceStore {

    public static final String PREFS = "cc_quicklogin_device";
    public static final String KEY_OAID = "oaid";
    private static volatile DeviceStore instance;
    private final SharedPreferences preferences;

    private DeviceStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DeviceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceStore.class) {
                if (instance == null) {
                    instance = new DeviceStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setOaid(String oaid) {
        preferences.edit().putString(KEY_OAID, oaid).commit();
    }
}
