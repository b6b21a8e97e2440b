/*
 * Builds an OperatorInfo from the conf that ConfRequest keeps in SdkSettings. It picks the
 * "mobile", "unicom" or "telecom" object by operator type and adds the app key to it under "key",
 * so the config can go straight to an OperatorAuthenticator as the request body.
 */
package cc.quicklogin.sdk.operator.auth;

import android.content.Context;

import cc.quicklogin.common.util.LogUtil;
import cc.quicklogin.sdk.model.OperatorInfo;
import cc.quicklogin.sdk.open.OperatorType;
import cc.quicklogin.sdk.util.ConfigParser;
import cc.quicklogin.sdk.util.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorInfoLoader {

    /**
     * The config of type from the kept conf, with the app's key in it; the other two stay null.
     */
    public static OperatorInfo load(Context context, String appKey, OperatorType type) {
        OperatorInfo info = new OperatorInfo();
        JSONObject conf = ConfigParser.toJson(SdkSettings.getInstance(context).getConf());
        // When ConfigParser gives no JSON, the result is returned with all three configs null.
        if (conf == null) {
            return info;
        }
        JSONObject config;
        switch (type) {
            case CM:
                config = conf.optJSONObject("mobile");
                info.setMobileConfig(config);
                break;
            case CU:
                config = conf.optJSONObject("unicom");
                info.setUnicomConfig(config);
                break;
            // The default covers CT, the only remaining enum value.
            default:
                config = conf.optJSONObject("telecom");
                info.setTelecomConfig(config);
                break;
        }
        // A conf without the chosen object leaves its config null, and no key is added.
        if (config != null) {
            try {
                // The key is written into the same object the OperatorInfo already holds, so the
                // config returned by its getter carries it.
                config.put("key", appKey);
            } catch (JSONException e) {
                // A failure here is only logged, and the config is returned without the key.
                LogUtil.error(e.toString());
            }
        }
        return info;
    }
}
