package iterator;

import global.AttrOperator;
import global.AttrType;

import heap.Tuple;

/**
 * Stand-in for the storage engine's condition: operand1 op operand2, or any of the conditions of
 * its next chain.
 */
public class CondExpr {
    public CondExpr next;
    public AttrOperator op;
    public AttrType type1;
    public AttrType type2;
    public Operand operand1 = new Operand();
    public Operand operand2 = new Operand();

    /**
     * Whether every entry of conds, up to the first null, holds on the outer and inner tuples; an
     * entry holds when it or one in its next chain holds. No conds at all hold.
     */
    public static boolean eval(CondExpr[] conds, Tuple outer, Tuple inner) {
        for (int i = 0; conds != null && i < conds.length && conds[i] != null; i++) {
            CondExpr c = conds[i];
            while (c != null && !c.holds(outer, inner)) {
                c = c.next;
            }
            if (c == null) {
                return false;
            }
        }
        return true;
    }

    private boolean holds(Tuple outer, Tuple inner) {
        int a = type1.attrType == AttrType.attrSymbol ? operand1.symbol.value(outer, inner) : operand1.integer;
        int b = type2.attrType == AttrType.attrSymbol ? operand2.symbol.value(outer, inner) : operand2.integer;
        switch (op.attrOperator) {
            case AttrOperator.aopEQ:
                return a == b;
            case AttrOperator.aopLT:
                return a < b;
            case AttrOperator.aopGT:
                return a > b;
            case AttrOperator.aopNE:
                return a != b;
            case AttrOperator.aopLE:
                return a <= b;
            default:
                return a >= b;
        }
    }
}
