package iterator;

import global.AttrType;
import global.RID;

import heap.Heapfile;
import heap.Scan;
import heap.Tuple;

import java.io.IOException;

/**
 * Stand-in for the storage engine's file scan: the tuples of a heap file that meet the conditions,
 * projected.
 */
public class FileScan {
    private final Scan scan;
    private final FldSpec[] proj;
    private final CondExpr[] conds;

    public FileScan(String fileName, AttrType[] types, short[] strSizes, short numFields,
            int numOutFields, FldSpec[] proj, CondExpr[] conds) throws IOException {
        this.scan = new Heapfile(fileName).openScan();
        this.proj = proj;
        this.conds = conds;
    }

    public Tuple get_next() {
        Tuple t;
        while ((t = scan.getNext(new RID())) != null) {
            if (CondExpr.eval(conds, t, null)) {
                return FldSpec.project(proj, t, null);
            }
        }
        return null;
    }
}
