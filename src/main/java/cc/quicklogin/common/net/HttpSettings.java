/*
 * Holds the base URL that RequestQueue puts in front of each request path, and the timeout in
 * milliseconds (5000 by default) that is used for both connect and read. The Context argument of
 * getInstance() is not used. A change made through a setter applies to every request that reads
 * the value afterwards.
 */
package cc.quicklogin.common.net;

import android.content.Context;

/**
 * The server's base URL and the request timeout in milliseconds.
 */
public class HttpSettings {

    private static volatile HttpSettings instance;
    private volatile int timeout = 5000;
    private volatile String baseUrl = "https://quicklogin.cc/";

    public static HttpSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpSettings.class) {
                if (instance == null) {
                    instance = new HttpSettings();
                }
            }
        }
        return instance;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
