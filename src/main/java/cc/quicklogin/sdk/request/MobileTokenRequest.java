/*
 * A plain POST to the CM token path with the default hooks. The cellular route is used only if
 * whoever queues it passes mobileNetwork true.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestCallback;

import org.json.JSONObject;

/**
 * Asks the server, over cellular, for the CM token: the answer is {"token","mobile"}.
 */
public class MobileTokenRequest extends BaseRequest {

    public MobileTokenRequest(Context context, JSONObject params, RequestCallback callback) {
        super(context, "uaid/v2/auth/mobile/token", params, callback);
    }
}
