/*
 * Plain unit checks of the rules that choose a path: OperatorDetector on shadowed SIM codes,
 * ConfigParser on empty, invalid and partial JSON, and copying an SdkErrorCodes constant with a
 * new message.
 */
package cc.quicklogin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.quicklogin.common.exception.SdkErrorCodes;
import cc.quicklogin.common.exception.WebException;
import cc.quicklogin.sdk.model.PreCheckConfig;
import cc.quicklogin.sdk.util.ConfigParser;
import cc.quicklogin.sdk.util.OperatorDetector;

import org.junit.Test;

/**
 * The rules that choose a path: the SIM's operator, the pre-check channels and the error codes.
 */
public class RulesTest extends LoginTestBase {

    @Test
    public void simOperatorMapsToItsOperatorCode() {
        // Pairs of SIM code and expected result. The code doubles as the assertion message, so a
        // failure names its case.
        String[][] cases = {{"46002", "1"}, {"46009", "2"}, {"46005", "3"}, {"310260", "0"}};
        for (String[] c : cases) {
            setSimOperator(c[0]);
            assertEquals(c[0], c[1], OperatorDetector.detect(app));
        }
    }

    @Test
    public void preCheckConfigIsNullUnlessJsonAndItsChannelsNeverNull() {
        assertNull(ConfigParser.parse(""));
        assertNull(ConfigParser.parse("not json"));
        PreCheckConfig config = ConfigParser.parse("{\"mobileChannel\":\"2\"}");
        assertEquals("2", config.getMobileChannel());
        assertEquals("", config.getTelecomChannel());
    }

    @Test
    public void setMsgKeepsTheCodeAndLeavesTheSharedConstant() {
        // setMsg must return a different WebException with the constant's code, since the
        // constant's own message is checked afterwards and must be unchanged.
        WebException changed = SdkErrorCodes.PRE_FETCH_FAILED.setMsg("operatorType参数错误");
        assertEquals(10018, changed.getCode());
        assertEquals("operatorType参数错误", changed.getMsg());
        assertEquals("预取号失败", SdkErrorCodes.PRE_FETCH_FAILED.getMsg());
    }
}
