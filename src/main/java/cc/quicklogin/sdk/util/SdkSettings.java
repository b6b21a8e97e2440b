/*
 * Process-wide singleton over one private SharedPreferences file that holds two raw JSON strings,
 * the init result and the conf. Readers parse them again on every call through
 * ConfigParser.toJson, so unparsable text reads as absent rather than throwing. shouldInit and
 * isConfigReady only test whether the stored string is empty, not whether it parses.
 */
package cc.quicklogin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * What the server handed out, kept in preferences: the init result (with the operator mode) and
 * the conf (pre-check channels under "precheck", operator configs under "mobile", "unicom" and
 * "telecom").
 */
public class SdkSettings {

    private static final String PREFS = "cc_quicklogin_settings";
    private static final String KEY_INIT_RESULT = "init_result";
    private static final String KEY_CONF = "conf";
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SdkSettings instance;
    private final SharedPreferences preferences;

    private SdkSettings(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SdkSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkSettings.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding an Activity. Once
                    // instance is set, later calls ignore their context argument.
                    instance = new SdkSettings(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * True while no init result is kept.
     */
    public boolean shouldInit() {
        return TextUtils.isEmpty(preferences.getString(KEY_INIT_RESULT, null));
    }

    public void setInitResult(String initResult) {
        preferences.edit().putString(KEY_INIT_RESULT, initResult).commit();
    }

    /**
     * "2" takes the SIM operator's path alone; anything else runs every operator's path.
     */
    public String getOperatorMode() {
        JSONObject initResult = ConfigParser.toJson(preferences.getString(KEY_INIT_RESULT, null));
        // A missing init result, one that is not JSON, or one without "operatorMode" all give "",
        // which counts as the run-every-path mode.
        return initResult == null ? "" : initResult.optString("operatorMode", "");
    }

    public String getConf() {
        return preferences.getString(KEY_CONF, null);
    }

    public void setConf(String conf) {
        preferences.edit().putString(KEY_CONF, conf).commit();
    }

    /**
     * The conf's "precheck" object as text, or null.
     */
    public String getPreCheckConfig() {
        JSONObject conf = ConfigParser.toJson(getConf());
        // optJSONObject gives null when "precheck" is absent or is not an object.
        JSONObject preCheck = conf == null ? null : conf.optJSONObject("precheck");
        return preCheck == null ? null : preCheck.toString();
    }

    public boolean isConfigReady() {
        return !TextUtils.isEmpty(getConf());
    }
}
