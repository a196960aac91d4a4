package iterator;

/**
 * Stand-in for the storage engine's operand of a condition: a field, or an integer.
 */
public class Operand {
    public FldSpec symbol;
    public int integer;
}
