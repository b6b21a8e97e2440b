/*
 * Shared Robolectric fixture for the SDK tests. Before each test it clears every SDK singleton's
 * static instance field by reflection, turns debug logging off and enables cellular data. After
 * each test it stops the server and drains the SDK's background executors. Tests use startServer
 * to point HttpSettings at a new StandInServer, initSdk to get an initialised LoginHelper, await
 * to poll for asynchronous effects, and Tokens to collect listener calls.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cc.quicklogin.common.net.ConnectionManager;
import cc.quicklogin.common.net.HttpSettings;
import cc.quicklogin.common.net.RequestQueue;
import cc.quicklogin.common.util.DeviceStore;
import cc.quicklogin.common.util.LogUtil;
import cc.quicklogin.common.util.SimInfo;
import cc.quicklogin.sdk.open.TokenInfo;
import cc.quicklogin.sdk.open.TokenListener;
import cc.quicklogin.sdk.operator.CmccPrefetcher;
import cc.quicklogin.sdk.util.SdkSettings;
import cc.quicklogin.stub.StandInServer;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets fresh SDK singletons (Robolectric keeps static fields between tests), a phone
 * with a ready SIM and cellular data on, and its own stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    static final String KEY = "app-key-1";
    static final String MOBILE = "13912345678";
    protected Context app;
    protected StandInServer server;

    @Before
    public void freshSdk() throws Exception {
        // A singleton missing from this list keeps the previous test's state, including its
        // Context and base URL, so any new class with a static instance field belongs here.
        for (Class<?> singleton : new Class<?>[]{LoginHelper.class, RequestQueue.class, HttpSettings.class,
                ConnectionManager.class, SimInfo.class, DeviceStore.class, SdkSettings.class, CmccPrefetcher.class}) {
            // The null target works because the fields are static; getDeclaredField throws if a
            // class has no field named instance.
            field(singleton, "instance").set(null, null);
        }
        // Debug logging is a static switch, so without this reset a setDebug() call in one test
        // would carry into the next.
        LogUtil.setDebug(false);
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
    }

    /**
     * Also lets this test's background work end, so that no late task builds a fresh singleton on
     * this test's context after the next test has reset them.
     */
    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        ExecutorService workers = (ExecutorService) field(RequestQueue.class, "workers").get(RequestQueue.getInstance(app));
        // Shutting down and then awaiting lets already queued requests finish. The boolean from
        // awaitTermination is ignored, so a ten-second timeout passes silently.
        workers.shutdown();
        workers.awaitTermination(10, TimeUnit.SECONDS);
        ((ExecutorService) field(LoginHelper.class, "scheduler").get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the stand-in for a subscriber of operator and points the SDK at it. */
    void startServer(String operator, String mobileChannel, String telecomChannel, String operatorMode) throws Exception {
        server = new StandInServer(KEY, MOBILE, operator, mobileChannel, telecomChannel, operatorMode);
        // start() binds a free port, so the base URL differs for each server and has to be set
        // after freshSdk has reset HttpSettings.
        HttpSettings.getInstance(app).setBaseUrl(server.start());
    }

    void setSimOperator(String mccMnc) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(mccMnc);
    }

    /** init() with the test key, back once it completed and the conf is kept. */
    LoginHelper initSdk() throws Exception {
        BlockingQueue<Boolean> done = new LinkedBlockingQueue<>();
        LoginHelper helper = LoginHelper.init(app, KEY, (success, msg) -> done.add(success));
        // A timeout makes poll return null, which fails by unboxing to a NullPointerException; a
        // false result fails the assertion.
        assertTrue(done.poll(10, TimeUnit.SECONDS));
        // The init listener can fire before the conf is stored, so this also waits for the conf.
        await(() -> SdkSettings.getInstance(app).isConfigReady());
        return helper;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // The check runs every 20 ms for up to ten seconds; a condition already true on the first
        // check returns without sleeping.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Collects what the SDK hands to its TokenListener. */
    static class Tokens implements TokenListener {
        /**
         * Thread-safe queues, so listener calls from any thread reach the test that waits on them.
         */
        final BlockingQueue<TokenInfo> successes = new LinkedBlockingQueue<>();
        final BlockingQueue<TokenInfo> failures = new LinkedBlockingQueue<>();

        @Override
        public void onTokenSuccess(TokenInfo tokenInfo) {
            successes.add(tokenInfo);
        }

        @Override
        public void onTokenFail(TokenInfo tokenInfo) {
            failures.add(tokenInfo);
        }

        TokenInfo success() throws InterruptedException {
            // Takes the oldest unread call, so successive success() calls return tokens in
            // delivery order.
            TokenInfo info = successes.poll(10, TimeUnit.SECONDS);
            assertTrue("no token", info != null);
            return info;
        }

        TokenInfo failure() throws InterruptedException {
            TokenInfo info = failures.poll(10, TimeUnit.SECONDS);
            assertTrue("no failure", info != null);
            return info;
        }
    }
}
