/*
 * One POST for RequestQueue to run. The queue reads getPath(), getParams() and getTimeout() to
 * build the call, then calls onResponse() with a 2xx body or onError() otherwise. Subclasses
 * override these hooks to keep results or send them elsewhere; the base versions forward to the
 * callback and skip it when it is null.
 */
package cc.quicklogin.common.net;

import android.content.Context;

import cc.quicklogin.common.exception.WebException;

import org.json.JSONObject;

/**
 * One POST to the server: its path below HttpSettings' base URL, its params as the JSON body (may
 * be null) and the callback that gets the answer (may be null).
 */
public abstract class BaseRequest {

    protected final Context context;
    private final String path;
    private final JSONObject params;
    private final RequestCallback callback;

    public BaseRequest(Context context, String path, JSONObject params, RequestCallback callback) {
        this.context = context;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }

    public JSONObject getParams() {
        return params;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    /**
     * The timeout is read on every call, so a later HttpSettings.setTimeout() applies to requests
     * that have not run yet. Subclasses may override it with a fixed value.
     */
    public int getTimeout() {
        return HttpSettings.getInstance(context).getTimeout();
    }

    public void onResponse(String body) {
        if (callback != null) {
            callback.onSuccess(body);
        }
    }

    public void onError(WebException exception) {
        if (callback != null) {
            callback.onFailure(exception);
        }
    }
}
