package console;

import exception.QueryException;

import global.AttrType;
import global.RID;

import heap.Heapfile;
import heap.Scan;
import heap.Tuple;

import iterator.CondExpr;

import java.io.FileNotFoundException;
import java.io.IOException;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * The query text and lists only accumulate and are never cleared, so each instance handles one
 * statement. CommandProcessor.input creates a new parser every time.
 */
public class QueryParser implements Session {
    QueryValidator qv = new QueryValidator();
    QueryDriver qd;
    // The console whose catalogs the statements use, and whose Query_CondExpr builds their conditions.
    CommandProcessor session;
    ArrayList<String> predicates = new ArrayList<String>();
    AbstractList<String> joinOperator = new ArrayList<String>();
    ArrayList<String> operator = new ArrayList<String>();
    ArrayList<String> tables = new ArrayList<String>();
    ArrayList<String> projection = new ArrayList<String>();
    String oneLineQuery = "";

    // join the input lines and dispatch on the statement keyword
    ParserResult parser(ArrayList<String> queryLines) throws QueryException {
        for (String queryLine : queryLines) {
            // Lines are uppercased, trimmed and joined with single spaces. For example, "select a"
            // and "from r;" become "SELECT A FROM R; ".
            oneLineQuery = oneLineQuery + queryLine.toUpperCase().trim() + " ";
        }
        if (oneLineQuery.startsWith("SELECT")) {
            return selectParser();
        }

        if (oneLineQuery.startsWith("CREATE")) {
            ddlParser();
        }

        if(oneLineQuery.startsWith("INSERT")){
            insertParser();
        }

        if(oneLineQuery.startsWith("DELETE")){
            deleteParser();
        }

        if(oneLineQuery.startsWith("UPDATE")){
            updateParser();
        }

        if(oneLineQuery.startsWith("USE")){
            useDBParser();
        }

        if(oneLineQuery.startsWith("EXIT")){
            // Termination is signalled by exception; the catch in CommandProcessor.main ends the
            // prompt loop.
            throw new QueryException("Terminate successfuly");
        }

        return new ParserResult(null, null, null, null, null);
    }

    /**
     * Retrieve all tuples from a relation or from join results
     * Syntax limitation :
     *   1. no keyword "ORDER BY"
     *   2. no sub-query
     *
     * SELECT <column-list>
     * FROM <table-name>
     * WHERE <predicate expressions>
     *
     */
    private ParserResult selectParser() throws QueryException {
        // The search starts at 7, just past "SELECT ". Columns are the text between commas with
        // spaces dropped, and reaching the FROM position closes the last one. For example, "SELECT
        // A, B FROM R" gives A and B.
        int position = oneLineQuery.indexOf("FROM", 7);
        if (position < 0) throw new QueryException("FROM clause not found");
        String tmp = "";
        int i;
        for (i = 7; i <= position; i++) {
            char x = oneLineQuery.charAt(i);
            if (x != ',' && i != position) {
                if (x != ' ') {
                    tmp = tmp + x;
                }
            } else {
                projection.add(tmp);
                tmp = "";
            }
        }
        boolean noWHERE = false;
        // The loop leaves i at position + 1, so adding 4 lands just past "FROM ".
        i = i+4;
        int position2 = oneLineQuery.indexOf("WHERE", i);
        if (position2 < 0) {
            noWHERE = true;
            // With no WHERE, the table list runs to the ';' before the trailing space. Table names
            // lose their spaces: "FROM R, S WHERE" gives "R" and "S".
            position2 = oneLineQuery.length() -2;
        } else if (position2 < position) throw new QueryException("WHERE clause is not in right positon. Syntax : SELECT x FROM y WHERE z");

        tables.addAll(items(i, position2));
        // The predicates start just past "WHERE ".
        whereParser(position2 + 6, noWHERE);
        return new ParserResult(projection, tables, predicates, operator, joinOperator);
    }

    /**
     * The comma-separated items of the text from i up to end, spaces around them dropped and empty
     * ones left out. For example, " R, S " gives R and S.
     */
    private ArrayList<String> items(int i, int end) {
        ArrayList<String> items = new ArrayList<String>();
        String tmp = "";
        for (; i <= end; i++) {
            char x = oneLineQuery.charAt(i);
            if (x != ',' && i != end) {
                tmp = tmp + x;
            } else {
                if (!tmp.trim().isEmpty()) {
                    items.add(tmp.trim());
                }
                tmp = "";
            }
        }
        return items;
    }

    /**
     * Reads the predicates of a WHERE that starts at i into predicates, operator and joinOperator.
     */
    private void whereParser(int i, boolean noWHERE) throws QueryException {
        int position;
        String tmp;
        while (true) {
            String conjunction = "AND";
            // Each pass reads one predicate up to the space before the next AND or OR word,
            // whichever comes first, else ';'. Without a WHERE clause, any AND or OR found after the
            // tables is rejected.
            position = oneLineQuery.indexOf(" AND ", i);
            if (position > 0 && noWHERE)
                throw new QueryException("No where clause detected");
            int orPosition = oneLineQuery.indexOf(" OR ", i);
            //check OR if AND not found or found after it
            if (orPosition >= 0 && (position < 0 || orPosition < position)) {
                conjunction = "OR";
                position = orPosition;
                if (position > 0 && noWHERE)
                    throw new QueryException("No where clause detected");
            }
            if(position < 0){
                conjunction = ";";
                position = oneLineQuery.indexOf(";", i);
            }
            tmp = "";
            boolean op = false;
            // Text before the first of < > = is the left operand, the run of those characters is
            // the operator, and the rest is the right operand. For example, "A<=B" adds A and B to
            // predicates and "<=" to operator.
            for (; i <= position; i++) {
                char x = oneLineQuery.charAt(i);
                if (x == '<' || x == '>' || x == '=') {
                    if (op == false) {
                        predicates.add(tmp);
                        tmp = "";
                        op = true;
                    }
                } else if (i == position) {
                    predicates.add(tmp);
                    tmp = "";
                } else if (op == true) {
                    operator.add(tmp);
                    tmp = "";
                    op = false;
                    if (x == ' ') {
                        continue;
                    }
                }
                else if (x == ' ') {
                    continue;
                }
                tmp = tmp + x;
            }
            if(conjunction.equals("AND")){
                joinOperator.add(conjunction);
                // i is at position + 1 here, so this lands past "AND" and the following space.
                i+=4;
            }else if(conjunction.equals("OR")){
                joinOperator.add(conjunction);
                i+=3;
            }else if(conjunction.equals(";")){
                break;
            }
        }
    }

    /**
     * Handles CREATE statements.
     * <p>CREATE TABLE your_table (column INT, ...);</p>
     * Writes the table's catalog into the current schema's folder and loads the catalogs again.
     */
    private void ddlParser() throws QueryException {
        int open = oneLineQuery.indexOf('(');
        int close = oneLineQuery.lastIndexOf(')');
        if (!oneLineQuery.startsWith("CREATE TABLE ") || open < 0 || close < open)
            throw new QueryException("Syntax : CREATE TABLE x (y INT, ...)");
        String name = oneLineQuery.substring(13, open).trim();
        ArrayList<String> attrName = new ArrayList<String>();
        ArrayList<String> attrType = new ArrayList<String>();
        for (String column : items(open + 1, close)) {
            String[] parts = column.split(" +");
            if (parts.length != 2 || !parts[1].equals("INT"))
                throw new QueryException("Column " + column + " is not of type INT");
            attrName.add(parts[0]);
            attrType.add("attrInteger");
        }
        QueryValidator.validator(attrName, AttrType.attrInteger);
        try {
            SetupDB.writeCatalog(session.qd.dbpath + name + ".cat", attrName, attrType, new ArrayList<String>());
        } catch (FileNotFoundException e) {
            throw new QueryException("" + e);
        }
        session.qd = new QueryDriver();
        System.out.println("Table " + name + " created.");
    }

    /**
     * Handles INSERT statements.
     * <p>INSERT INTO your_table VALUES (integer, ...);</p>
     * Adds one tuple to the table's heap file.
     */
    private void insertParser() throws QueryException{
        int position = oneLineQuery.indexOf(" VALUES");
        int open = oneLineQuery.indexOf('(', position + 1);
        int close = oneLineQuery.lastIndexOf(')');
        if (!oneLineQuery.startsWith("INSERT INTO ") || position < 0 || open < 0 || close < open)
            throw new QueryException("Syntax : INSERT INTO x VALUES (y, ...)");
        String name = oneLineQuery.substring(12, position).trim();
        Table table = session.qd.table(name);
        ArrayList<String> values = items(open + 1, close);
        if (values.size() != table.numberOfAttributes)
            throw new QueryException(name + " has " + table.numberOfAttributes + " attributes, not " + values.size());
        int[] fields = new int[values.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = integer(values.get(i));
        }
        try {
            QueryDriver.insertTuple(QueryDriver.heapFileName(name), fields);
        } catch (IOException e) {
            throw new QueryException("" + e);
        }
        System.out.println("1 tuple(s) inserted.");
    }
    /**
     * Handles DELETE statements.
     * <p>DELETE FROM your_table [WHERE predicate expressions];</p>
     * Removes the tuples that match, all of them without WHERE.
     */
    private void deleteParser() throws QueryException{
        if (!oneLineQuery.startsWith("DELETE FROM "))
            throw new QueryException("Syntax : DELETE FROM x WHERE y");
        int position = oneLineQuery.indexOf("WHERE");
        tables.add(oneLineQuery.substring(12, position < 0 ? oneLineQuery.length() - 2 : position));
        System.out.println(changeTuples(position, null, 0) + " tuple(s) deleted.");
    }
    /**
     * Handles UPDATE statements.
     * <p>UPDATE your_table SET column = integer [WHERE predicate expressions];</p>
     * Sets that column in the tuples that match, in all of them without WHERE.
     */
    private void updateParser() throws QueryException{
        int set = oneLineQuery.indexOf(" SET ");
        int equals = oneLineQuery.indexOf('=', set);
        int position = oneLineQuery.indexOf("WHERE", set + 1);
        if (set < 0 || equals < 0 || (position >= 0 && position < equals))
            throw new QueryException("Syntax : UPDATE x SET y = z WHERE w");
        tables.add(oneLineQuery.substring(6, set));
        String column = oneLineQuery.substring(set + 5, equals);
        int value = integer(oneLineQuery.substring(equals + 1, position < 0 ? oneLineQuery.length() - 2 : position));
        System.out.println(changeTuples(position, column, value) + " tuple(s) updated.");
    }

    /**
     * Reads the WHERE at position, if there is one, then goes over the heap file of the table in
     * tables: each tuple that matches is deleted, or, given a column, has that column set to value.
     * Returns how many matched.
     */
    private int changeTuples(int position, String column, int value) throws QueryException {
        String name = tables.get(0);
        session.qd.table(name);
        whereParser(position < 0 ? oneLineQuery.length() : position + 6, position < 0);
        session.take(new ParserResult(projection, tables, predicates, operator, joinOperator));
        CondExpr[] conditions = session.Query_CondExpr();
        int field = column == null ? 0 : session.field(column).offset;
        int count = 0;
        try {
            Heapfile f = new Heapfile(QueryDriver.heapFileName(name));
            Scan scan = f.openScan();
            RID rid = new RID();
            Tuple t;
            while ((t = scan.getNext(rid)) != null) {
                if (CondExpr.eval(conditions, t, null)) {
                    count++;
                    if (column == null) {
                        f.deleteRecord(rid);
                    } else {
                        t.setIntFld(field, value);
                        f.updateRecord(rid, t);
                    }
                }
            }
        } catch (IOException e) {
            throw new QueryException("" + e);
        }
        return count;
    }

    /**
     * The integer that the text, spaces dropped, holds.
     */
    private static int integer(String text) throws QueryException {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new QueryException(text.trim() + " is not an integer");
        }
    }

    /**
     * <p>USE your_db_name;</p>
     * Switches the default schema after checking that it exists.
     */
    private void useDBParser() throws QueryException{
        String tmp = "";
        // Starts just after "USE" and collects everything up to ';' with spaces dropped. The ';'
        // that input() requires always ends this loop.
        int i = 3;
        while (true) {
            char x = oneLineQuery.charAt(i);
            i++;
            if (x != ';') {
                if (x != ' ') {
                    tmp = tmp + x;
                }
            } else {
                // Schema folders are named in lower case, as SetupDB makes "dummy", while the
                // statement arrives uppercased.
                tmp = tmp.toLowerCase();
                QueryValidator.validator(tmp);
                // Set before constructing QueryDriver, whose constructor reads defaultSchema to
                // build its path.
                QueryDriver.defaultSchema = tmp;

                qd = new QueryDriver();
                session.qd = qd;
                break;
            }
        }
    }
}
