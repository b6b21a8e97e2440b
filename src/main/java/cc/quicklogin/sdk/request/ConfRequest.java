/*
 * POSTs to the precheck config path. On a 2xx answer it stores the raw body in SdkSettings before
 * passing it on, so the callback can already read the stored conf. Error answers and failures
 * store nothing.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestCallback;
import cc.quicklogin.sdk.util.SdkSettings;

import org.json.JSONObject;

/**
 * Fetches the conf (pre-check channels and the operators' configs) and keeps it.
 */
public class ConfRequest extends BaseRequest {

    public ConfRequest(Context context, JSONObject params, RequestCallback callback) {
        super(context, "uaid/v2/auth/precheck/config", params, callback);
    }

    @Override
    public void onResponse(String body) {
        SdkSettings.getInstance(context).setConf(body);
        super.onResponse(body);
    }
}
