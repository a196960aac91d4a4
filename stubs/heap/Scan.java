package heap;

import global.RID;

import java.util.List;

/**
 * Stand-in for the storage engine's scan of a heap file: each record in turn, with its id.
 */
public class Scan {
    private final List<byte[]> records;
    private int next;

    Scan(List<byte[]> records) {
        this.records = records;
    }

    /**
     * The next record, its id put into rid, or null after the last.
     */
    public Tuple getNext(RID rid) {
        while (next < records.size()) {
            byte[] record = records.get(next++);
            if (record != null) {
                rid.slotNo = next - 1;
                return new Tuple(record.clone());
            }
        }
        return null;
    }
}
