/*
 * A plain POST to the CU pre-check path. The "code" inside the body is not checked here, so any
 * 2xx answer reaches onSuccess, and the callback must inspect it.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestCallback;

import org.json.JSONObject;

/**
 * The Unicom pre-check, over cellular: the answer is {"code":"0","data":{"accessCode","mobile","operatorType"}}.
 */
public class UnicomPreFetchRequest extends BaseRequest {

    public UnicomPreFetchRequest(Context context, JSONObject params, RequestCallback callback) {
        super(context, "uaid/v2/auth/unicom/precheck", params, callback);
    }
}
