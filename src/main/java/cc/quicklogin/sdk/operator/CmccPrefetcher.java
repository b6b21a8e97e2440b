/*
 * Gets the CM token and number by POSTing with no params to PATH through RequestQueue with
 * mobileNetwork true, so ConnectionManager first puts the process on cellular. An anonymous
 * BaseRequest does the work: it fixes the timeout to the one given, turns the JSON answer into an
 * AuthResult, and sends every failure straight to the caller's ResultCallback. Both outcomes are
 * delivered on the queue's worker thread.
 */
package cc.quicklogin.sdk.operator;

import android.content.Context;

import cc.quicklogin.common.exception.SdkErrorCodes;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.net.BaseRequest;
import cc.quicklogin.common.net.RequestQueue;
import cc.quicklogin.sdk.result.AuthResult;
import cc.quicklogin.sdk.result.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the CMCC gateway, over the cellular network, for the token and number of the SIM.
 */
public class CmccPrefetcher {

    static final String PATH = "cmcc/gateway/prefetch";
    private static volatile CmccPrefetcher instance;
    private final Context context;

    private CmccPrefetcher(Context context) {
        this.context = context;
    }

    public static CmccPrefetcher getInstance(Context context) {
        if (instance == null) {
            synchronized (CmccPrefetcher.class) {
                if (instance == null) {
                    instance = new CmccPrefetcher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The result's access code is the gateway's token. Failures, and no answer within timeoutMs,
     * go to onError.
     */
    public void prefetch(final ResultCallback callback, final int timeoutMs) {
        // The request is built with a null RequestCallback, because the overrides below report to
        // the ResultCallback themselves.
        BaseRequest request = new BaseRequest(context, PATH, null, null) {
            @Override
            public int getTimeout() {
                // This overrides the HttpSettings timeout. ConnectionManager's wait for cellular
                // uses the same value, so the wait and the HTTP call can each take up to
                // timeoutMs.
                return timeoutMs;
            }

            @Override
            public void onResponse(String body) {
                AuthResult result = new AuthResult();
                try {
                    JSONObject json = new JSONObject(body);
                    result.setCode(SdkErrorCodes.SUCCESS.getCode());
                    result.setMsg(SdkErrorCodes.SUCCESS.getMsg());
                    // "token" is required: if it is missing, getString throws and the result is
                    // PRE_FETCH_FAILED. "mobile" is optional, and optString gives an empty string
                    // when it is absent. For example, {"token":"t"} succeeds with no number, while
                    // {"mobile":"x"} fails.
                    result.setAccessCode(json.getString("token"));
                    result.setMobile(json.optString("mobile"));
                } catch (JSONException e) {
                    callback.onError(SdkErrorCodes.PRE_FETCH_FAILED.setMsg("移动网关结果解析异常！"));
                    return;
                }
                // This call sits outside the try block, so an exception thrown inside onResult()
                // is never reported as a parse failure.
                callback.onResult(result);
            }

            @Override
            public void onError(WebException exception) {
                callback.onError(exception);
            }
        };
        RequestQueue.getInstance(context).add(request, true);
    }
}
