package global;

/**
 * Stand-in for the storage engine's record id: the slot of a record in its heap file.
 */
public class RID {
    public int slotNo;
}
