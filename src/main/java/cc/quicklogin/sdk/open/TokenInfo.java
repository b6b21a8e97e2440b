/*
 * A plain mutable bean with no checks: every setter stores the value as given and every getter
 * returns it. resultCode defaults to 0 and the string fields default to null, so any field that a
 * path leaves unset reads as null. On failure, for example, accessCode and mobile stay null.
 */
package cc.quicklogin.sdk.open;

/**
 * What getAccessCode() hands to the TokenListener: on success the token and the number, on
 * failure only the code and the message.
 */
public class TokenInfo {

    private int resultCode;
    private String msg;
    private String accessCode;
    private String traceId;
    private String operatorType;
    private String mobile;
    /**
     * This is kept apart from accessCode because TelecomTokenRequest's answer carries both values.
     */
    private String authCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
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
