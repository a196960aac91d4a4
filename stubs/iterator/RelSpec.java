package iterator;

/**
 * Stand-in for the storage engine's relation of a field: the outer or the inner one of a join.
 */
public class RelSpec {
    public static final int outer = 0;
    public static final int innerRel = 1;

    public int key;

    public RelSpec(int key) {
        this.key = key;
    }
}
