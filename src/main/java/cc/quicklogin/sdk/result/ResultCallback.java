/*
 * Two-way callback that receives a filled AuthResult on success or the WebException on failure.
 */
package cc.quicklogin.sdk.result;

import cc.quicklogin.common.exception.WebException;

public interface ResultCallback {

    void onResult(AuthResult result);

    void onError(WebException error);
}
