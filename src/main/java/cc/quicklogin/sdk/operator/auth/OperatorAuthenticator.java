/*
 * POSTs one operator's config as the JSON body to the verify path and reports to
 * OperatorAuthListener, tagged with the subclass's OperatorType. On success the listener gets
 * errCode 0, SUCCESS's message and the raw body; on failure it gets the WebException's code and
 * message with json null. The request does not take the cellular route.
 */
package cc.quicklogin.sdk.operator.auth;

import android.content.Context;

import cc.quicklogin.common.exception.SdkErrorCodes;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestCallback;
import cc.quicklogin.common.net.RequestQueue;
import cc.quicklogin.sdk.open.OperatorType;
import cc.quicklogin.sdk.operator.OperatorAuthListener;

import org.json.JSONObject;

/**
 * Sends one operator's config to the server's auth path and reports the outcome for that
 * operator.
 */
public abstract class OperatorAuthenticator {

    static final String PATH = "uaid/v2/auth/operator/verify";
    private final OperatorType type;

    protected OperatorAuthenticator(OperatorType type) {
        this.type = type;
    }

    public void authenticate(Context context, JSONObject config, final OperatorAuthListener listener) {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                listener.onAuthResult(type, 0, SdkErrorCodes.SUCCESS.getMsg(), response);
            }

            @Override
            public void onFailure(WebException error) {
                listener.onAuthResult(type, error.getCode(), error.getMsg(), null);
            }
        };
        // An empty anonymous subclass, needed because BaseRequest is abstract; it keeps every
        // default, including the HttpSettings timeout.
        RequestQueue.getInstance(context).add(new BaseRequest(context, PATH, config, callback) {
        });
    }
}
