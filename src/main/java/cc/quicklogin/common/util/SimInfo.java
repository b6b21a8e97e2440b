/*
 * Reads the SIM and cellular data state from a TelephonyManager that is obtained once from the
 * application context. isSimReady() is false when the service is missing or the SIM is not in the
 * READY state. isMobileDataEnabled() gives a three-way answer, with null meaning unknown.
 */
package cc.quicklogin.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's state and whether cellular data is on.
 */
public class SimInfo {

    private static volatile SimInfo instance;
    private final TelephonyManager telephonyManager;

    private SimInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static SimInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SimInfo.class) {
                if (instance == null) {
                    instance = new SimInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isSimReady() {
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Null when the state can't be read.
     */
    public Boolean isMobileDataEnabled() {
        try {
            // This call can throw, for example a SecurityException without the phone-state
            // permission, or a NullPointerException when the service is missing. The catch turns
            // any runtime failure into null.
            return telephonyManager.isDataEnabled();
        } catch (RuntimeException e) {
            LogUtil.error("cellular data state: " + e);
            return null;
        }
    }
}
