package heap;

import global.AttrType;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Stand-in for the storage engine's tuple: a record of integer fields, four bytes each, numbered
 * from 1.
 */
public class Tuple {
    private byte[] data = new byte[0];

    public Tuple() {
    }

    Tuple(byte[] record) {
        data = record;
    }

    /**
     * Lays out numFlds fields; a types array with fewer entries than that throws.
     */
    public void setHdr(short numFlds, AttrType[] types, short[] strSizes) {
        if (types.length < numFlds) {
            throw new IllegalArgumentException(numFlds + " fields but " + types.length + " types");
        }
        data = Arrays.copyOf(data, 4 * numFlds);
    }

    public int size() {
        return data.length;
    }

    public int getIntFld(int fldNo) {
        return ByteBuffer.wrap(data).getInt(4 * (fldNo - 1));
    }

    public void setIntFld(int fldNo, int value) {
        ByteBuffer.wrap(data).putInt(4 * (fldNo - 1), value);
    }

    public byte[] returnTupleByteArray() {
        return data.clone();
    }

    /**
     * Prints the fields on one line, as in [1, 2].
     */
    public void print(AttrType[] types) {
        int[] fields = new int[types.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = getIntFld(i + 1);
        }
        System.out.println(Arrays.toString(fields));
    }
}
