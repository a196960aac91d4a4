package global;

import catalog.AttrCatalog;

/**
 * Plain stand-in for the storage engine's database set-up (pages, buffer pool, log): it keeps no
 * database file, and only holds the attribute catalog that the set-up makes.
 */
public class ExtendedSystemDefs {
    public static AttrCatalog MINIBASE_ATTRCAT = new AttrCatalog();

    public ExtendedSystemDefs(String dbName, String logName, int numPages, int bufferPages,
            int logPages, String replacement) {
    }

    public void init(int mode) {
        MINIBASE_ATTRCAT = new AttrCatalog();
    }
}
