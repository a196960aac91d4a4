/*
 * Holds a table's attribute names, types and sizes as arrays. It builds a Tuple header from them,
 * from which it computes a tuple size.
 */
package console;

import global.AttrType;

import heap.Tuple;

import java.util.ArrayList;

public class Table {

    ArrayList<String> attrName;
    int numberOfAttributes;
    AttrType attrType[];
    short attrSizes[];

    public Table(ArrayList<String> attrName, ArrayList<AttrType> attType, ArrayList<Short> attSizes){
        this.attrName = attrName;
        attrType = attType.toArray(new AttrType[0]);
        int i = 0;
        // Sizes are unboxed in list order, so index i lines up with type i.
        attrSizes = new short[attSizes.size()];
        for (short t: attSizes) {
            attrSizes[i++] = t;
        }
        // The count comes from the types array, and the header assumes the sizes array has
        // matching length.
        numberOfAttributes = attrType.length;

        Tuple t = new Tuple();
        try {
            t.setHdr((short)numberOfAttributes,attrType, attrSizes);
        }
        catch (Exception e) {
            System.err.println("*** error in Tuple.setHdr() ***");
            e.printStackTrace();
        }

        int size = t.size();

    }

}
