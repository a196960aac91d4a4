/*
 * Checks input before a statement acts: a CREATE column list must not be empty, and a USE schema
 * must exist as a folder under ../tmp/schema.
 */
package console;

import exception.QueryException;

import java.io.File;
import java.util.ArrayList;

class QueryValidator{
    public static void validator(ArrayList<String> list, int type) throws QueryException {
        if(list.isEmpty()){
            throw new QueryException("Soemthing wrong");
        }
    }

    public static void validator(String schema) throws QueryException {
        String dbpath = "../tmp/schema/" + schema + "/";
        File file = new File(dbpath);
        if(!file.exists()){
            throw new QueryException("Schema is not found.");
        }
    }
}
