/*
 * POSTs the key check to the init path. On a 2xx answer it stores the raw body as the init result
 * in SdkSettings before the callback runs. Failures leave any earlier stored result in place.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestCallback;
import cc.quicklogin.sdk.util.SdkSettings;

import org.json.JSONObject;

/**
 * Checks the app's key with the server and keeps the init result (the operator mode).
 */
public class InitRequest extends BaseRequest {

    public InitRequest(Context context, JSONObject params, RequestCallback callback) {
        super(context, "uaid/v2/auth/init", params, callback);
    }

    @Override
    public void onResponse(String body) {
        SdkSettings.getInstance(context).setInitResult(body);
        super.onResponse(body);
    }
}
