/*
 * Receives one operator's verification outcome, on a RequestQueue worker thread.
 */
package cc.quicklogin.sdk.operator;

import cc.quicklogin.sdk.open.OperatorType;

public interface OperatorAuthListener {

    /**
     * errCode 0 is success, with the server's answer in json; otherwise json is null.
     */
    void onAuthResult(OperatorType operatorType, int errCode, String result, String json);
}
