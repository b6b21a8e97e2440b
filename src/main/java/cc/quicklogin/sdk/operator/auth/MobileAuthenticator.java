/*
 * Verifies the CM operator's config through the shared OperatorAuthenticator flow.
 */
package cc.quicklogin.sdk.operator.auth;

import cc.quicklogin.sdk.open.OperatorType;

public class MobileAuthenticator extends OperatorAuthenticator {

    public MobileAuthenticator() {
        super(OperatorType.CM);
    }
}
