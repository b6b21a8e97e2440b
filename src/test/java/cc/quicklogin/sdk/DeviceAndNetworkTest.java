/*
 * Robolectric tests that drive LoginHelper.getAccessCode against a StandInServer for a CM
 * subscriber while changing the shadowed connectivity and telephony state. They then check what
 * reaches the Tokens listener, which network the process is bound to, and what is logged under
 * LogUtil.TAG. initBehindWifi makes Wi-Fi the active network, so the request has to wait for a
 * cellular network callback, which the tests fire by hand.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import cc.quicklogin.common.util.LogUtil;
import cc.quicklogin.sdk.open.OperatorType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * What getAccessCode does with the phone's state, the cellular network behind Wi-Fi, destroy()
 * and setDebug().
 */
public class DeviceAndNetworkTest extends LoginTestBase {

    /**
     * JUnit builds a new instance for each test, so these queues never carry calls over from
     * another test.
     */
    private final Tokens tokens = new Tokens();

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private LoginHelper initBehindWifi() throws Exception {
        startServer("CM", "2", "1", "1");
        LoginHelper helper = initSdk();
        // With Wi-Fi active, the tests expect the SDK to register a network callback and wait for
        // it instead of sending the request at once.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return helper;
    }

    private List<String> logs(int level) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            if (item.type == level) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void failedDeviceChecksReachOnTokenFail() throws Exception {
        startServer("CM", "2", "1", "1");
        LoginHelper helper = initSdk();
        ShadowConnectivityManager network = shadowOf(connectivity());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Kept so the connected state can be restored after the null case. Each case undoes its
        // fault before the next one, so exactly one device check fails at a time.
        NetworkInfo connected = connectivity().getActiveNetworkInfo();

        network.setActiveNetworkInfo(null);
        helper.getAccessCode(tokens, 5000);
        assertEquals(10005, tokens.failure().getResultCode());
        network.setActiveNetworkInfo(connected);

        phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        helper.getAccessCode(tokens, 5000);
        assertEquals(10004, tokens.failure().getResultCode());
        phone.setSimState(TelephonyManager.SIM_STATE_READY);

        // This is the last case, so data is left off; freshSdk turns it on again for the next
        // test.
        phone.setDataEnabled(false);
        helper.getAccessCode(tokens, 5000);
        assertEquals(10006, tokens.failure().getResultCode());
    }

    @Test
    public void cellularBehindWifiIsBoundForTheRequestAndReleasedByDestroy() throws Exception {
        LoginHelper helper = initBehindWifi();
        ShadowConnectivityManager network = shadowOf(connectivity());
        helper.getAccessCode(tokens, 5000, OperatorType.CM);
        // Registration happens after getAccessCode returns, so the test polls until a callback
        // exists before it announces a network.
        await(() -> !network.getNetworkCallbacks().isEmpty());
        Network cellular = ShadowNetwork.newInstance(7);
        // A copy is iterated so that the callback list can change during notification without
        // breaking the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(network.getNetworkCallbacks())) {
            callback.onAvailable(cellular);
        }
        assertEquals(MOBILE, tokens.success().getMobile());
        assertEquals(cellular, connectivity().getBoundNetworkForProcess());

        // destroy() is expected both to unbind the process and to remove every registered
        // callback.
        helper.destroy();
        assertNull(connectivity().getBoundNetworkForProcess());
        assertTrue(network.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void cellularThatNeverComesFailsWith10017AndIsReleased() throws Exception {
        LoginHelper helper = initBehindWifi();
        // A 500 ms timeout with no onAvailable call: the test expects code 10017, and it polls for
        // the callback's removal because that may come after the failure is delivered.
        helper.getAccessCode(tokens, 500, OperatorType.CM);
        assertEquals(10017, tokens.failure().getResultCode());
        await(() -> shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void debugLinesOnlyAfterSetDebugErrorLinesAlways() throws Exception {
        startServer("CM", "2", "1", "1");
        LoginHelper helper = initSdk();
        // A null listener should only produce the error line. Debug logging is still off from
        // freshSdk, so no debug line may appear yet.
        helper.getAccessCode(null, 5000);
        assertTrue(logs(Log.ERROR).contains("TokenListener 不能为空！"));
        assertTrue(logs(Log.DEBUG).isEmpty());

        helper.setDebug();
        helper.getAccessCode(tokens, 5000, OperatorType.CM);
        // Waiting for the token ensures the whole request has logged before the debug lines are
        // checked.
        tokens.success();
        assertFalse(logs(Log.DEBUG).isEmpty());
    }
}
