/*
 * Receives the init outcome as a success flag with a message.
 */
package cc.quicklogin.sdk.open;

public interface InitResultListener {

    void onComplete(boolean success, String msg);
}
