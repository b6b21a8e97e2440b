/*
 * The three operators, each with the number that OperatorTypeMapper maps back to a name.
 */
package cc.quicklogin.sdk.open;

public enum OperatorType {
    CM(1), CU(2), CT(3);

    private final int type;

    OperatorType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
