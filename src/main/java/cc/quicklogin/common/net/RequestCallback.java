/*
 * Receives a request's outcome: the raw response body on success, or the error.
 */
package cc.quicklogin.common.net;

import cc.quicklogin.common.exception.WebException;

public interface RequestCallback {

    void onSuccess(String response);

    void onFailure(WebException error);
}
