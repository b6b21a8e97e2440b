/*
 * Authenticator for operator type CU, which it passes to the OperatorAuthenticator constructor.
 */
package cc.quicklogin.sdk.operator.auth;

import cc.quicklogin.sdk.open.OperatorType;

public class UnicomAuthenticator extends OperatorAuthenticator {

    public UnicomAuthenticator() {
        super(OperatorType.CU);
    }
}
