/*
 * Callback contract with separate success and failure methods, each receiving a TokenInfo.
 */
package cc.quicklogin.sdk.open;

/**
 * 描述：网关登录事件监听器
 */

public interface TokenListener {

    void onTokenSuccess(TokenInfo tokenInfo);

    /**
     * Failure is reported through a TokenInfo as well, not through an exception.
     */
    void onTokenFail(TokenInfo tokenInfo);
}
