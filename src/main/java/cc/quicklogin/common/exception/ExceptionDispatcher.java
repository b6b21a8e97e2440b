/*
 * Routes a WebException to one process-wide Handler, which is set through setHandler(), or logs it
 * as an error when no handler is set. RequestQueue calls dispatch() for any WebException that a
 * request or its callback throws, so the handler runs on that worker thread.
 */
package cc.quicklogin.common.exception;

import cc.quicklogin.common.util.LogUtil;

/**
 * Hands an error that a request's callback threw to the handler that the SDK registered.
 */
public class ExceptionDispatcher {

    public interface Handler {
        void handle(WebException exception);
    }

    private static volatile ExceptionDispatcher instance;
    private volatile Handler handler;

    public static ExceptionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ExceptionDispatcher.class) {
                if (instance == null) {
                    instance = new ExceptionDispatcher();
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void dispatch(WebException exception) {
        // The handler is read once into a local, so a concurrent setHandler(null) between the
        // check and the call cannot cause a NullPointerException.
        Handler current = handler;
        if (current != null) {
            current.handle(exception);
        } else {
            LogUtil.error(exception.toString());
        }
    }
}
