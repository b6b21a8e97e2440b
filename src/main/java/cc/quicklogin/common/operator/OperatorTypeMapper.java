/*
 * The numbers match OperatorType.getType(), so map(OperatorType.CU.getType()) gives "CU". Any
 * other number, such as 0, falls to the default.
 */
package cc.quicklogin.common.operator;

/**
 * Maps the numeric operator type to its name: 1 CM, 2 CU, 3 CT.
 */
public class OperatorTypeMapper {

    public static String map(int operatorType) {
        switch (operatorType) {
            case 1:
                return "CM";
            case 2:
                return "CU";
            case 3:
                return "CT";
            default:
                return "";
        }
    }
}
