/*
 * Runs each BaseRequest on a cached thread pool, so add() never blocks and requests run in
 * parallel. add() records the request in a shared list until its worker finishes, and isRunning()
 * searches that list by path. execute() first secures the cellular network through
 * ConnectionManager when asked, then POSTs the params as JSON with the request's timeout. It
 * reports back through the request's onResponse() or onError() on the worker thread. Any
 * WebException that escapes, including one thrown by a callback, goes to ExceptionDispatcher
 * instead of ending the task.
 */
package cc.quicklogin.common.net;

import android.content.Context;

import cc.quicklogin.common.exception.ExceptionDispatcher;
import cc.quicklogin.common.exception.SdkErrorCodes;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a worker thread as a POST of its params to the server. A WebException that
 * the request or its callback throws goes to the ExceptionDispatcher.
 */
public class RequestQueue {

    private static volatile RequestQueue instance;
    private final Context context;
    /**
     * An unbounded cached pool: idle threads are reused and new ones are started as needed.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool();
    /**
     * Guarded by its own monitor. A request stays in the list from add() until its worker ends,
     * whatever the outcome.
     */
    private final List<BaseRequest> running = new ArrayList<BaseRequest>();

    private RequestQueue(Context context) {
        this.context = context;
    }

    public static RequestQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestQueue.class) {
                if (instance == null) {
                    instance = new RequestQueue(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void add(BaseRequest request) {
        add(request, false);
    }

    /**
     * mobileNetwork true sends the request over the cellular network, by which the operators
     * identify the number.
     */
    public void add(final BaseRequest request, final boolean mobileNetwork) {
        synchronized (running) {
            // The request is added before the task is submitted, so isRunning() already sees it
            // when add() returns.
            running.add(request);
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(request, mobileNetwork);
                } catch (WebException e) {
                    ExceptionDispatcher.getInstance().dispatch(e);
                } finally {
                    // Removal happens in finally, so the entry goes even when execute() or a
                    // callback throws.
                    synchronized (running) {
                        running.remove(request);
                    }
                }
            }
        });
    }

    /**
     * True while a request whose path contains part is in flight.
     */
    public boolean isRunning(String part) {
        synchronized (running) {
            for (BaseRequest request : running) {
                // This is a substring match. For example, isRunning("precheck") is true for both
                // "uaid/v2/auth/unicom/precheck" and "uaid/v2/auth/precheck/config".
                if (request.getPath().contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void execute(BaseRequest request, boolean mobileNetwork) {
        int timeout = request.getTimeout();
        // The cellular check comes before any connection is opened. If it fails, the request gets
        // NETWORK_REQUEST_FAILED with its own message and nothing is sent.
        if (mobileNetwork && !ConnectionManager.getInstance(context).acquire(timeout)) {
            request.onError(SdkErrorCodes.NETWORK_REQUEST_FAILED.setMsg("蜂窝网络不可用"));
            return;
        }
        int status;
        String body;
        try {
            // The path is appended as it is, so the base URL must end with "/" for a path such as
            // "uaid/v2/auth/init" to form a valid URL; the default does.
            URL url = new URL(HttpSettings.getInstance(context).getBaseUrl() + request.getPath());
            LogUtil.log("request: " + url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null params object is sent as an empty JSON object.
            String params = request.getParams() == null ? "{}" : request.getParams().toString();
            OutputStream out = connection.getOutputStream();
            out.write(params.getBytes(StandardCharsets.UTF_8));
            out.close();
            status = connection.getResponseCode();
            // Bodies of 4xx and 5xx answers come from the error stream, which can be null; read()
            // handles that case.
            body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (SocketTimeoutException e) {
            request.onError(SdkErrorCodes.REQUEST_TIMEOUT);
            return;
        } catch (IOException e) {
            LogUtil.error(e.toString());
            request.onError(SdkErrorCodes.NETWORK_REQUEST_FAILED);
            return;
        }
        // Only 2xx counts as success. For example, 204 goes to onResponse(), while 302 or 404 goes
        // to onError() with the body as the message.
        if (status / 100 == 2) {
            request.onResponse(body);
        } else {
            request.onError(SdkErrorCodes.NETWORK_REQUEST_FAILED.setMsg(body));
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
