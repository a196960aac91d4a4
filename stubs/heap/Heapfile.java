package heap;

import global.RID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the storage engine's heap file: the records of the file of that name, read when it is
 * opened and written back whole at each change. A missing file holds no records.
 */
public class Heapfile {
    private final File file;
    private final ArrayList<byte[]> records = new ArrayList<byte[]>();

    public Heapfile(String name) throws IOException {
        file = new File(name);
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                while (in.available() > 0) {
                    byte[] record = new byte[in.readInt()];
                    in.readFully(record);
                    records.add(record);
                }
            }
        }
    }

    public void insertRecord(byte[] record) throws IOException {
        records.add(record.clone());
        save();
    }

    public void deleteRecord(RID rid) throws IOException {
        records.set(rid.slotNo, null);
        save();
    }

    public void updateRecord(RID rid, Tuple tuple) throws IOException {
        records.set(rid.slotNo, tuple.returnTupleByteArray());
        save();
    }

    /**
     * A scan over the records, deleted ones left out.
     */
    public Scan openScan() {
        return new Scan(records);
    }

    private void save() throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            for (byte[] record : records) {
                if (record != null) {
                    out.writeInt(record.length);
                    out.write(record);
                }
            }
        }
    }
}
