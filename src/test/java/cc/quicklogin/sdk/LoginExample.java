/*
 * Runnable demonstration rather than an assertion test. It starts a StandInServer for the number
 * and operator given as system properties, sets the shadow SIM to match, inits the SDK and
 * requests a token on the default path, then prints whatever comes back. Nothing is asserted, so
 * the run passes even when login fails or the wait times out.
 */
package cc.quicklogin.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import cc.quicklogin.common.net.HttpSettings;
import cc.quicklogin.sdk.open.InitResultListener;
import cc.quicklogin.sdk.open.TokenInfo;
import cc.quicklogin.sdk.open.TokenListener;
import cc.quicklogin.stub.StandInServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as an app uses it, against the stand-in server, on a phone played by Robolectric:
 * mvn -B test -Dtest=LoginExample -Dmobile=13912345678 -Doperator=CT
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void run() throws Exception {
        String mobile = System.getProperty("mobile", "13912345678");
        String operator = System.getProperty("operator", "CM");
        // Channels "2" and "1" with operator mode "2", so only the SIM operator's path runs.
        StandInServer server = new StandInServer("example-key", mobile, operator, "2", "1", "2");
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any operator other than CM or CU, including an unknown one, gets the CT code "46011".
        shadowOf(phone).setSimOperator("CM".equals(operator) ? "46000" : "CU".equals(operator) ? "46001" : "46011");
        // Set here because this class does not extend LoginTestBase, whose setup would otherwise
        // do it.
        shadowOf(phone).setDataEnabled(true);
        HttpSettings.getInstance(context).setBaseUrl(server.start());

        final CountDownLatch done = new CountDownLatch(1);
        LoginHelper helper = LoginHelper.init(context, "example-key", new InitResultListener() {
            @Override
            public void onComplete(boolean success, String msg) {
                System.out.println("init: " + success + " " + msg);
            }
        });
        helper.getAccessCode(new TokenListener() {
            @Override
            public void onTokenSuccess(TokenInfo info) {
                System.out.println("token: " + info.getAccessCode() + " mobile: " + info.getMobile() + " operator: "
                        + info.getOperatorType() + " traceId: " + info.getTraceId() + " authCode: " + info.getAuthCode());
                done.countDown();
            }

            @Override
            public void onTokenFail(TokenInfo info) {
                System.out.println("failed: " + info.getResultCode() + " " + info.getMsg());
                done.countDown();
            }
        }, 5000);
        // The false that await returns on timeout is ignored. The sleep leaves time for requests
        // still running after the callback before the server stops.
        done.await(15, TimeUnit.SECONDS);
        Thread.sleep(500);
        server.stop();
    }
}
