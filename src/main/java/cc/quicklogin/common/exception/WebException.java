/*
 * An unchecked error that carries an int code and a message. setMsg() builds a new instance with
 * the same code instead of changing this one, so shared instances keep their message.
 */
package cc.quicklogin.common.exception;

/**
 * An error with a numeric code and a message. The shared constants in SdkErrorCodes are never
 * changed: setMsg() returns a new exception with the same code.
 */
public class WebException extends RuntimeException {

    private final int code;
    private final String msg;

    public WebException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public WebException setMsg(String msg) {
        return new WebException(code, msg);
    }

    @Override
    public String toString() {
        // The dispatcher writes this form to the error log when no handler is registered.
        return "WebException{code=" + code + ", msg='" + msg + "'}";
    }
}
