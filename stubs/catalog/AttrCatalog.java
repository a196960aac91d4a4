package catalog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the storage engine's attribute catalog: it keeps the descriptions added to it.
 */
public class AttrCatalog {
    private final ArrayList<AttrDesc> attributes = new ArrayList<AttrDesc>();

    public void addInfo(AttrDesc attrDesc) throws AttrCatalogException, IOException {
        attributes.add(attrDesc);
    }
}
