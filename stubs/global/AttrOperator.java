package global;

/**
 * Stand-in for the storage engine's comparison operator of a condition.
 */
public class AttrOperator {
    public static final int aopEQ = 0;
    public static final int aopLT = 1;
    public static final int aopGT = 2;
    public static final int aopNE = 3;
    public static final int aopLE = 4;
    public static final int aopGE = 5;

    public int attrOperator;

    public AttrOperator(int attrOperator) {
        this.attrOperator = attrOperator;
    }
}
