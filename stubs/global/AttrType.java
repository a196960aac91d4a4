package global;

/**
 * Stand-in for the storage engine's attribute type: the kind of a field or of a condition's operand.
 */
public class AttrType {
    public static final int attrString = 0;
    public static final int attrInteger = 1;
    public static final int attrReal = 2;
    public static final int attrSymbol = 3;

    public int attrType;

    public AttrType(int attrType) {
        this.attrType = attrType;
    }
}
