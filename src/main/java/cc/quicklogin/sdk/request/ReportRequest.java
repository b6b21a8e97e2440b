/*
 * A plain POST to the report path. The body reaches the callback unchanged, and with a null
 * callback the answer is ignored.
 */
package cc.quicklogin.sdk.request;

import android.content.Context;

import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestCallback;

import org.json.JSONObject;

/**
 * Reports a delivered token to the server with its params.
 */
public class ReportRequest extends BaseRequest {

    public ReportRequest(Context context, JSONObject params, RequestCallback callback) {
        super(context, "uaid/v2/auth/report", params, callback);
    }
}
