/*
 * Decides whether a request can go over cellular. When it cannot, it asks the system for a
 * cellular network and binds the whole process to it, so every socket uses that network. acquire()
 * blocks the caller for up to the timeout while it waits for onAvailable. The binding lasts until
 * release(), which unbinds and unregisters the callback. There is one instance per process, built
 * on the application context, and both methods are synchronized so that two acquires never
 * register two callbacks.
 */
package cc.quicklogin.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds the cellular network for requests that the operators must see over it. When another
 * network (Wi-Fi) is in front, it requests the cellular one and binds the process to it.
 */
public class ConnectionManager {

    private static volatile ConnectionManager instance;
    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Written on the system's callback thread and read in acquire(), hence volatile. A non-null
     * value means the process is bound to cellular.
     */
    private volatile Network network;

    private ConnectionManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * True when requests can go over cellular: it is the active network, or it was bound within
     * timeoutMs.
     */
    public synchronized boolean acquire(int timeoutMs) {
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        // If the process is already bound, or cellular is already the active network, there is
        // nothing to request; the second case returns true without binding.
        if (network != null || (active != null && active.getType() == ConnectivityManager.TYPE_MOBILE)) {
            return true;
        }
        // Drops any earlier callback before registering a new one, so at most one network request
        // is held at a time.
        release();
        final CountDownLatch available = new CountDownLatch(1);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network cellular) {
                network = cellular;
                connectivityManager.bindProcessToNetwork(cellular);
                available.countDown();
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        connectivityManager.requestNetwork(request, networkCallback);
        try {
            // A timeout and an interrupt both fall through, and the result only reflects whether
            // onAvailable ran. For example, with timeoutMs 5000 and no cellular, it returns false
            // after about 5 s, and the callback stays registered until release().
            available.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread can still see it.
            Thread.currentThread().interrupt();
        }
        return network != null;
    }

    public synchronized void release() {
        if (networkCallback != null) {
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        network = null;
    }
}
