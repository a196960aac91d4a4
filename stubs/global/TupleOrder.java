package global;

/**
 * Stand-in for the storage engine's sort order; nothing here sorts.
 */
public class TupleOrder {
    public static final int Ascending = 0;

    public int tupleOrder;

    public TupleOrder(int tupleOrder) {
        this.tupleOrder = tupleOrder;
    }
}
