package iterator;

import global.AttrType;

import heap.Tuple;

/**
 * Stand-in for the storage engine's field specification: field number offset, from 1, of a relation.
 */
public class FldSpec {
    public RelSpec relation;
    public int offset;

    public FldSpec(RelSpec relation, int offset) {
        this.relation = relation;
        this.offset = offset;
    }

    int value(Tuple outer, Tuple inner) {
        return (relation.key == RelSpec.outer ? outer : inner).getIntFld(offset);
    }

    /**
     * A tuple of the fields that proj names, in that order.
     */
    static Tuple project(FldSpec[] proj, Tuple outer, Tuple inner) {
        Tuple result = new Tuple();
        result.setHdr((short) proj.length, new AttrType[proj.length], null);
        for (int i = 0; i < proj.length; i++) {
            result.setIntFld(i + 1, proj[i].value(outer, inner));
        }
        return result;
    }
}
