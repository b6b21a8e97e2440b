/*
 * Maps the SIM operator code reported by TelephonyManager to a one-character operator code by
 * exact string match.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's operator from its MCC+MNC: "1" CM, "2" CU, "3" CT, "0" unknown.
 */
public class OperatorDetector {

    public static String detect(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null SIM operator both lead to "0".
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return "0";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "1";
            case "46001":
            case "46006":
            case "46009":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            // Any other value, including an empty string or a six-digit code such as "310260",
            // falls through to "0".
            default:
                return "0";
        }
    }
}
