/*
 * A plain POST to the CT token path that uses every BaseRequest default. Parsing the listed fields
 * is left to the callback, which receives the raw body.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestCallback;

import org.json.JSONObject;

/**
 * Asks the server for the CT token: the answer is {"accessCode","authCode","number","sconfig"}.
 */
public class TelecomTokenRequest extends BaseRequest {

    public TelecomTokenRequest(Context context, JSONObject params, RequestCallback callback) {
        super(context, "uaid/v2/auth/telecom/token", params, callback);
    }
}
