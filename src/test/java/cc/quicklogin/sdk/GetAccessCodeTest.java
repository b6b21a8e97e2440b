/*
 * Robolectric tests that run LoginHelper.getAccessCode for each operator path against a
 * StandInServer. The startServer arguments set the subscriber's operator, the mobile and telecom
 * pre-check channels, and the operator mode for each test. fetch inits the SDK and waits for one
 * success. assertDelivered checks the token's fields and then polls until the server has accepted
 * a report naming that access code, so a token passes only if its report also got through.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.quicklogin.sdk.open.OperatorType;
import cc.quicklogin.sdk.open.TokenInfo;
import cc.quicklogin.sdk.util.SdkSettings;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Each operator's path through LoginHelper against the stand-in: the token the listener gets and
 * the report that the stand-in accepts for it.
 */
public class GetAccessCodeTest extends LoginTestBase {

    private final Tokens tokens = new Tokens();

    private TokenInfo fetch(OperatorType type) throws Exception {
        initSdk().getAccessCode(tokens, 5000, type);
        return tokens.success();
    }

    private void assertDelivered(TokenInfo info, String operator) throws Exception {
        assertEquals(0, info.getResultCode());
        assertEquals(MOBILE, info.getMobile());
        assertEquals(operator, info.getOperatorType());
        // The traceId must be 32 lower-case hex characters, as TraceIdGenerator produces.
        assertTrue(info.getTraceId().matches("[0-9a-f]{32}"));
        assertTrue(info.getAuthCode().matches("\\d{4,6}"));
        // The access code is matched in quotes anywhere in the stored report text.
        await(() -> server.reports().stream().anyMatch(r -> r.contains("\"" + info.getAccessCode() + "\"")));
    }

    @Test
    public void cmThroughTheServerTokenAndThroughTheCmccGateway() throws Exception {
        startServer("CM", "2", "1", "1");
        assertDelivered(fetch(OperatorType.CM), "CM");
        // Stops the first server and resets the singletons, so the run with mobileChannel "1"
        // starts from a new init against a new server.
        stopServer();
        freshSdk();
        startServer("CM", "1", "1", "1");
        assertDelivered(fetch(OperatorType.CM), "CM");
    }

    @Test
    public void ctThroughTheTelecomToken() throws Exception {
        startServer("CT", "2", "1", "1");
        TokenInfo info = fetch(OperatorType.CT);
        assertDelivered(info, "CT");
        assertTrue(info.getAuthCode().matches("\\d{6}"));
    }

    @Test
    public void ctThroughTheUnicomPreCheckOnChannelTwo() throws Exception {
        startServer("CT", "2", "2", "1");
        TokenInfo info = fetch(OperatorType.CT);
        assertDelivered(info, "CT");
        // With telecomChannel "2", the CT token comes through the Unicom pre-check, and the test
        // expects the access code to end in that channel digit.
        assertTrue(info.getAccessCode().endsWith("2"));
    }

    @Test
    public void cuThroughTheUnicomPreCheck() throws Exception {
        startServer("CU", "2", "1", "1");
        assertDelivered(fetch(OperatorType.CU), "CU");
    }

    @Test
    public void operatorModeTwoTakesOnlyTheSimOperatorsPath() throws Exception {
        startServer("CT", "2", "1", "2");
        // "46011" maps to "3" in OperatorDetector, so mode "2" should run only the CT path: one
        // success and no failure within a second.
        setSimOperator("46011");
        assertDelivered(fetch(null), "CT");
        assertNull(tokens.failures.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void defaultModeRunsEveryPath() throws Exception {
        startServer("CM", "2", "1", "1");
        assertDelivered(fetch(null), "CM");
        // Mode "1" also runs the CT path. The CM-only server refuses it with 403, and the test
        // expects that as a second callback with 10017 and the server's refusal text.
        TokenInfo failure = tokens.failure();
        assertEquals(10017, failure.getResultCode());
        assertEquals("非中国电信号码", failure.getMsg());
    }

    @Test
    public void failedOperatorAuthStillDeliversTheToken() throws Exception {
        startServer("CM", "2", "1", "1");
        LoginHelper helper = initSdk();
        SdkSettings settings = SdkSettings.getInstance(app);
        JSONObject conf = new JSONObject(settings.getConf());
        // Replacing the stored CM secret after init makes operator verification fail. The token
        // must still arrive and be reported.
        conf.getJSONObject("mobile").put("appSecret", "forged");
        settings.setConf(conf.toString());
        helper.getAccessCode(tokens, 5000, OperatorType.CM);
        assertDelivered(tokens.success(), "CM");
    }

    @Test
    public void errorsThrownInTheUnicomCallbackAndFailedRequestsReachOnTokenFail() throws Exception {
        startServer("unknown", "2", "1", "1");
        LoginHelper helper = initSdk();
        helper.getAccessCode(tokens, 5000, OperatorType.CU);
        TokenInfo thrown = tokens.failure();
        assertEquals(10018, thrown.getResultCode());
        assertEquals("预取号失败，无法确定当前运营商", thrown.getMsg());
        // Nulling the field after stopping keeps stopServer from stopping it again, and later
        // requests cannot connect.
        server.stop();
        server = null;
        helper.getAccessCode(tokens, 5000, OperatorType.CT);
        TokenInfo failed = tokens.failure();
        assertEquals(10017, failed.getResultCode());
        assertEquals("网络请求失败", failed.getMsg());
        helper.getAccessCode(tokens, 5000, OperatorType.CU);
        assertEquals(10017, tokens.failure().getResultCode());
    }
}
