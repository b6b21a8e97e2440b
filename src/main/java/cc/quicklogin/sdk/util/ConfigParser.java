/*
 * Turns server text into JSON, giving null instead of throwing for empty or malformed input, and
 * reads the two pre-check channels from it.
 */
package cc.quicklogin.sdk.util;

import android.text.TextUtils;

import cc.quicklogin.sdk.model.PreCheckConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * The pre-check channels, or null when the text is empty or not JSON.
     */
    public static PreCheckConfig parse(String config) {
        JSONObject json = toJson(config);
        if (json == null) {
            return null;
        }
        // optString gives "" for a missing key, so neither channel is ever null; for example
        // {"mobileChannel":"2"} gives "2" and "".
        return new PreCheckConfig(json.optString("mobileChannel"), json.optString("telecomChannel"));
    }

    public static JSONObject toJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
