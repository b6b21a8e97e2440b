/*
 * Authenticator for operator type CT, which it passes to the OperatorAuthenticator constructor.
 */
package cc.quicklogin.sdk.operator.auth;

import cc.quicklogin.sdk.open.OperatorType;

public class TelecomAuthenticator extends OperatorAuthenticator {

    public TelecomAuthenticator() {
        super(OperatorType.CT);
    }
}
