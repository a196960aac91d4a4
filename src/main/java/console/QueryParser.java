package console;

import exception.QueryException;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * The query text and lists only accumulate and are never cleared, so each instance handles one
 * statement. CommandProcessor.input creates a new parser every time.
 */
public class QueryParser implements Session {
    QueryValidator qv = new QueryValidator();
    QueryDriver qd;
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
            selectParser();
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
            // With no WHERE, the table list runs to the trailing space. Table names keep their
            // spaces: "FROM R, S WHERE" gives "R" and " S ".
            position2 = oneLineQuery.length() -1;
        } else if (position2 < position) throw new QueryException("WHERE clause is not in right positon. Syntax : SELECT x FROM y WHERE z");

        tmp = "";
        for (; i <= position2; i++) {
            char x = oneLineQuery.charAt(i);
            if (x != ',' && i != position2) {
                tmp = tmp + x;
            } else {
                tables.add(tmp);
                tmp = "";
            }
        }
        // The loop leaves i at position2 + 1, so this skips past "WHERE".
        i = i+5;
        while (true) {
            String conjunction = "AND";
            // Each pass reads one predicate up to the next AND, else OR, else ';'. Without a WHERE
            // clause, any AND or OR found after the tables is rejected.
            position = oneLineQuery.indexOf("AND", i);
            if (position > 0 && noWHERE)
                throw new QueryException("No where clause detected");
            //check OR if AND not found
            if (position < 0) {
                conjunction = "OR";
                position = oneLineQuery.indexOf("OR", i);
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
                }
                else if (x == ' ') {
                    continue;
                }
                tmp = tmp + x;
            }
            if(conjunction.equals("AND")){
                joinOperator.add(conjunction);
                // i is at position + 1 here, so this lands past "AND" and the following space.
                i+=3;
            }else if(conjunction.equals("OR")){
                joinOperator.add(conjunction);
                i+=2;
            }else if(conjunction.equals(";")){
                break;
            }
        }
        return new ParserResult(projection, tables, predicates, operator, joinOperator);
    }

    /**
     * Handles CREATE statements.
     */
    private void ddlParser() throws QueryException {

    }

    /**
     * Handles INSERT statements.
     */
    private void insertParser() throws QueryException{

    }
    /**
     * Handles DELETE statements.
     */
    private void deleteParser() throws QueryException{

    }
    /**
     * Handles UPDATE statements.
     */
    private void updateParser() throws QueryException{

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
                QueryValidator.validator(tmp);
                // Set before constructing QueryDriver, whose constructor reads defaultSchema to
                // build its path.
                QueryDriver.defaultSchema = tmp;

                qd = new QueryDriver();
                break;
            }
        }
    }
}
