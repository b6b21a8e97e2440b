/*
 * Receives the id from OaidHelper.start(), which calls it synchronously within start().
 */
package cc.quicklogin.common.oaid;

public interface OaidCallback {

    void onOaid(String oaid);
}
