package iterator;

import global.AttrType;
import global.RID;

import heap.Heapfile;
import heap.Scan;
import heap.Tuple;

import java.io.IOException;

/**
 * Stand-in for the storage engine's nested-loops join: for every tuple of the outer scan, the inner
 * heap file is scanned, and each pair that meets outFilter is returned projected. The project passes
 * no rightFilter, and this stand-in reads none.
 */
public class NestedLoopsJoins {
    private final FileScan outerScan;
    private final Heapfile innerFile;
    private final CondExpr[] outFilter;
    private final FldSpec[] proj;
    private Tuple outer;
    private Scan innerScan;

    public NestedLoopsJoins(AttrType[] outerTypes, int outerFields, short[] outerSizes,
            AttrType[] innerTypes, int innerFields, short[] innerSizes, int bufferPages,
            FileScan outerScan, String innerName, CondExpr[] outFilter, CondExpr[] rightFilter,
            FldSpec[] proj, int numOutFields) throws IOException {
        this.outerScan = outerScan;
        this.innerFile = new Heapfile(innerName);
        this.outFilter = outFilter;
        this.proj = proj;
    }

    public Tuple get_next() {
        while (true) {
            if (innerScan == null) {
                outer = outerScan.get_next();
                if (outer == null) {
                    return null;
                }
                innerScan = innerFile.openScan();
            }
            Tuple inner = innerScan.getNext(new RID());
            if (inner == null) {
                innerScan = null;
            } else if (CondExpr.eval(outFilter, outer, inner)) {
                return FldSpec.project(proj, outer, inner);
            }
        }
    }
}
