package console;

import exception.QueryException;

import global.AttrOperator;
import global.AttrType;

import heap.Tuple;

import iterator.CondExpr;
import iterator.FileScan;
import iterator.FldSpec;
import iterator.NestedLoopsJoins;
import iterator.Operand;
import iterator.RelSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Console front end that reads statements from standard input and passes each one to a new
 * QueryParser. The four lists, with joinOperator, are read by Query_CondExpr when building join
 * conditions, and by processQuery.
 */
public class CommandProcessor implements Session {

    ArrayList<String> predicates = new ArrayList<String>();
    ArrayList<String> operator = new ArrayList<String>();
    ArrayList<String> tables = new ArrayList<String>();
    ArrayList<String> projection = new ArrayList<String>();
    AbstractList<String> joinOperator = new ArrayList<String>();
    // The current schema's catalogs, which USE and CREATE TABLE load again.
    QueryDriver qd;
    // One reader for the whole session, so that lines it has read ahead are not lost.
    private final BufferedReader buffRead = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Returns one line from standard input, or null at end of input. On IOException it prints the
     * error and also returns null.
     */
    public String readInput() {
        String consoleInput = null;
        try {
            consoleInput = buffRead.readLine();
        } catch (IOException ex) {
            System.out.println("There is an exception in your accepting input.");
            ex.printStackTrace();
        }
        return consoleInput;
    }

    /**
     * Collects lines until one ends with ';', so a statement may span several lines. The ';' must
     * be the last character of its line, so a trailing space keeps the loop reading. The end of
     * input ends the console as EXIT does.
     */
    public ParserResult input() throws QueryException{
        QueryParser qp = new QueryParser();
        qp.session = this;
        ArrayList<String> lineInput = new ArrayList<String>();
        String line = null;
        do {
            line = readInput();
            if (line == null)
                throw new QueryException("End of input");
            lineInput.add(line);
        } while (!line.endsWith(";"));
        return qp.parser(lineInput);
    }

    /**
     * Takes the parts of a parsed statement, which Query_CondExpr, field and processQuery read.
     */
    void take(ParserResult result) {
        projection = result.getProjection();
        tables = result.getTables();
        predicates = result.getPredicates();
        operator = result.getOperator();
        joinOperator = result.getJoinOperator();
    }

    /**
     * Builds one condition per entry in operator, comparing the two predicates of that entry, each
     * a column of the tables or an integer. A condition joined by AND takes an entry of its own; one
     * joined by OR takes the entry before it onto its next chain. An operator string not listed
     * below leaves op unset. For example, "R_1 < S_1 AND R_2 = 3 OR S_2 = 4" gives a 3-element array.
     */
    CondExpr[] Query_CondExpr() throws QueryException {

        // one condition per operator, followed by a terminating null entry
        int numOfPredicate = operator.size();

        CondExpr[] expr = new CondExpr[numOfPredicate + 1];
        int i = 0;

        for (int p = 0; p < numOfPredicate; p++) {
            CondExpr or = null;
            if (p > 0 && joinOperator.get(p - 1).equals("OR")) {
                or = expr[--i];
            }
            expr[i] = new CondExpr();

            expr[i].next = or;

            String operand = operator.get(p);
            // find the op message
            switch (operand) {
                case "<":
                    expr[i].op = new AttrOperator(AttrOperator.aopLT);
                    break;

                case ">":
                    expr[i].op = new AttrOperator(AttrOperator.aopGT);
                    break;
                case "<=":
                    expr[i].op = new AttrOperator(AttrOperator.aopLE);
                    break;

                case ">=":
                    expr[i].op = new AttrOperator(AttrOperator.aopGE);
                    break;
                case "<>":
                    expr[i].op = new AttrOperator(AttrOperator.aopNE);
                    break;
                case "=":
                    expr[i].op = new AttrOperator(AttrOperator.aopEQ);
                    break;
            }

            expr[i].type1 = operand(expr[i].operand1, predicates.get(2 * p));
            expr[i].type2 = operand(expr[i].operand2, predicates.get(2 * p + 1));
            i++;
        }
        // Here i is the number of entries, so this fills the slot after the last.
        expr[i] = null;

        return expr;
    }

    /**
     * Sets the operand to the integer or the column that the predicate names, and returns its type.
     */
    private AttrType operand(Operand operand, String predicate) throws QueryException {
        if (predicate.trim().matches("-?[0-9]+")) {
            operand.integer = Integer.parseInt(predicate.trim());
            return new AttrType(AttrType.attrInteger);
        }
        operand.symbol = field(predicate);
        return new AttrType(AttrType.attrSymbol);
    }

    /**
     * The field of a column of the tables: of the outer relation in the first table, of the inner
     * in the second.
     */
    FldSpec field(String column) throws QueryException {
        for (int r = 0; r < tables.size(); r++) {
            int k = qd.table(tables.get(r)).attrName.indexOf(column.trim());
            if (k >= 0) {
                return new FldSpec(new RelSpec(r == 0 ? RelSpec.outer : RelSpec.innerRel), k + 1);
            }
        }
        throw new QueryException("Column " + column.trim() + " is not found.");
    }

    /**
     * Runs the SELECT held in the lists on the heap files ../tmp/<table>.in, which
     * QueryDriver.prepareTheTuple and INSERT write, with the types of the tables' catalogs. One
     * table is scanned with the conditions and the projection; with two, the first is the outer and
     * the second the inner of a nested-loops join. Each result tuple is printed with the projected
     * columns. Any setup or iteration failure exits the JVM with status 1.
     */
    void processQuery() throws QueryException {
        Table outer = qd.table(tables.get(0));
        Table inner = tables.size() > 1 ? qd.table(tables.get(1)) : null;
        int numR_attrs = outer.numberOfAttributes;

        boolean status = OK;

        CondExpr[] outFilter = Query_CondExpr();
        Tuple t = new Tuple();

        // setup the output tupe strucutre
        AttrType[] Rtypes = outer.attrType;

        // The sizes of the string fields, as the catalog gives them.
        short[] Rsizes = outer.attrSizes;
        // setup the b field specification
        FldSpec[] Rprojection = new FldSpec[numR_attrs];
        for (int i = 0; i < numR_attrs; i++) {
            Rprojection[i] = new FldSpec(new RelSpec(RelSpec.outer), i + 1);
        }

        // Tuple Join
        FldSpec[] proj_list = new FldSpec[projection.size()];
        AttrType[] jtype = new AttrType[projection.size()];
        for (int i = 0; i < proj_list.length; i++) {
            proj_list[i] = field(projection.get(i));
            jtype[i] = (proj_list[i].relation.key == RelSpec.outer ? outer : inner).attrType[proj_list[i].offset - 1];
        }

        // generate the predicate
        CondExpr[] selects = null;
        // A single table is read by its scan alone, which then selects and projects.
        if (inner == null) {
            selects = outFilter;
            Rprojection = proj_list;
        }

        FileScan am = null;
        try {
            am = new FileScan(QueryDriver.heapFileName(tables.get(0)), Rtypes, Rsizes,
                    (short) numR_attrs, Rprojection.length, Rprojection, selects);
        } catch (Exception e) {
            status = FAIL;
            System.err.println("" + e);
        }
        if (status != OK) {
            System.err.println("*** Error setting up scan for " + tables.get(0));
            Runtime.getRuntime().exit(1);
        }

        NestedLoopsJoins sm = null;
        if (inner != null) {
            int numS_attrs = inner.numberOfAttributes;
            // Stypes means the types of the Columns
            AttrType[] Stypes = inner.attrType;

            short[] Ssizes = inner.attrSizes;

            FldSpec[] Sprojection = new FldSpec[numS_attrs];
            for (int i = 0; i < numS_attrs; i++) {
                Sprojection[i] = new FldSpec(new RelSpec(RelSpec.outer), i + 1);
            }

            FileScan am2 = null;
            try {
                am2 = new FileScan(QueryDriver.heapFileName(tables.get(1)), Stypes, Ssizes,
                        (short) numS_attrs, numS_attrs, Sprojection, null);
            } catch (Exception e) {
                status = FAIL;

                System.err.println("" + e);
            }
            if (status != OK) {
                System.err.println("*** Error setting up scan for " + tables.get(1));
                Runtime.getRuntime().exit(1);
            }

            try {
                sm = new NestedLoopsJoins(Rtypes, numR_attrs, Rsizes,
                        Stypes, numS_attrs, Ssizes,
                        10,
                        am, QueryDriver.heapFileName(tables.get(1)),
                        outFilter, null, proj_list, proj_list.length);
            } catch (Exception e) {
                System.err.println("*** join error in Nested Loop constructor ***");
                status = FAIL;
                System.err.println("" + e);
                e.printStackTrace();
            }

            if (status != OK) {
                System.err.println("*** Error constructing Nested Loop");
                Runtime.getRuntime().exit(1);
            }
        }

        t = null;
        try {
            // get the tuple should be returned by get_next
            while ((t = sm == null ? am.get_next() : sm.get_next()) != null) {
                t.print(jtype);
            }
        } catch (Exception e) {
            System.err.println("" + e);
            e.printStackTrace();
            status = FAIL;
        }
        if (status != OK) {
            System.err.println("*** Error in get next tuple ");
            Runtime.getRuntime().exit(1);
        }

        System.out.println("\n");
        if (status != OK) {
            System.err.println("*** Error in closing ");
            Runtime.getRuntime().exit(1);
        }

    }

    /**
     * Reads and parses statements until a QueryException escapes. EXIT raises one on purpose, and
     * it is printed here before main returns.
     */
    public static void main(String[]args){
        SetupDB setupDB = new SetupDB();

        CommandProcessor obj = new CommandProcessor();
        // Loads the catalogs and writes the heap files that the statements read, once a start.
        obj.qd = new QueryDriver();
        obj.qd.prepareTheTuple(100f);
        try {
            while (true) {
                // The prompt shows the current schema, which USE changes through the static field.
                System.out.print("Input<"+QueryDriver.defaultSchema+">:");
                ParserResult result = obj.input();
                // Only a SELECT returns its parts; the other statements have run in the parser.
                if (result.getTables() != null) {
                    obj.take(result);
                    obj.processQuery();
                }
            }
        }catch(QueryException ex){
            System.out.println(ex);
        }
    }
}
