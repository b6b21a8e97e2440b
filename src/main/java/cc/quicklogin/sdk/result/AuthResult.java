/*
 * Mutable holder for one authentication outcome: a numeric code and message, the operator type and
 * status as ints, and the strings accessCode, traceId, mobile and authCode, each stored and
 * returned as given without checks or conversion.
 */
package cc.quicklogin.sdk.result;

public class AuthResult {

    /**
     * Ints start at 0 and strings at null until a setter runs, so an unset code reads the same as
     * one set to 0.
     */
    private int code;
    private String msg;
    private int operatorType;
    private int status;
    private String accessCode;
    private String traceId;
    private String mobile;
    private String authCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
