/*
 * The SDK's ExceptionDispatcher.Handler. Once it is registered with setHandler(), it forwards each
 * dispatched WebException to the ResultCallback last given to setCallback(). With no callback set,
 * the error is dropped without logging, because the dispatcher only logs when it has no handler at
 * all.
 */
package cc.quicklogin.sdk.error;

import cc.quicklogin.common.exception.ExceptionDispatcher;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.sdk.result.ResultCallback;

/**
 * Passes a dispatched error to the SDK's result callback.
 */
public class SdkExceptionHandler implements ExceptionDispatcher.Handler {

    private static volatile SdkExceptionHandler instance;
    private volatile ResultCallback callback;

    public static SdkExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (SdkExceptionHandler.class) {
                if (instance == null) {
                    instance = new SdkExceptionHandler();
                }
            }
        }
        return instance;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(WebException exception) {
        ResultCallback current = callback;
        if (current != null) {
            current.onError(exception);
        }
    }
}
