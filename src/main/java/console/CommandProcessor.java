package console;

import exception.QueryException;

import global.AttrOperator;
import global.AttrType;
import global.TupleOrder;

import heap.Tuple;

import iterator.CondExpr;
import iterator.FileScan;
import iterator.FldSpec;
import iterator.NestedLoopsJoins;
import iterator.RelSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Console front end that reads statements from standard input and passes each one to a new
 * QueryParser. The four lists are read by Query_CondExpr when building join conditions.
 */
public class CommandProcessor implements Session {

    ArrayList<String> predicates = new ArrayList<String>();
    ArrayList<String> operator = new ArrayList<String>();
    ArrayList<String> tables = new ArrayList<String>();
    ArrayList<String> projection = new ArrayList<String>();

    /**
     * Returns one line from standard input, or null at end of input. On IOException it prints the
     * error and also returns null. A new reader wraps System.in on every call.
     */
    public String readInput() {
        String consoleInput = null;
        try {
            BufferedReader buffRead = new BufferedReader(new InputStreamReader(System.in));
            consoleInput = buffRead.readLine();
        } catch (IOException ex) {
            System.out.println("There is an exception in your accepting input.");
            ex.printStackTrace();
        }
        return consoleInput;
    }

    /**
     * Collects lines until one ends with ';', so a statement may span several lines. The ';' must
     * be the last character of its line, so a trailing space keeps the loop reading. A null line
     * from readInput makes endsWith throw NullPointerException.
     */
    public ParserResult input() throws QueryException{
        QueryParser qp = new QueryParser();
        ArrayList<String> lineInput = new ArrayList<String>();
        String line = null;
        do {
            line = readInput();
            lineInput.add(line);
        } while (!line.endsWith(";"));
        return qp.parser(lineInput);
    }

    /**
     * Builds one join condition per entry in operator, each comparing field 3 of the outer
     * relation with field 3 of the inner. An operator string not listed below leaves op unset. For
     * example, operators "<" and "=" give a 3-element array.
     */
    private CondExpr[] Query_CondExpr() {

        // one condition per operator, followed by a terminating null entry
        int numOfPredicate = operator.size();

        CondExpr[] expr = new CondExpr[numOfPredicate + 1];
        int i;

        for (i = 0; i < numOfPredicate; i++) {
            expr[i] = new CondExpr();

            expr[i].next = null;

            String operand = operator.get(i);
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

            expr[i].type1 = new AttrType(AttrType.attrSymbol);
            expr[i].type2 = new AttrType(AttrType.attrSymbol);
            expr[i].operand1.symbol = new FldSpec(new RelSpec(RelSpec.outer), 3);
            expr[i].operand2.symbol = new FldSpec(new RelSpec(RelSpec.innerRel), 3);

        }
        // Here i equals numOfPredicate, so this fills the last slot.
        expr[i] = null;

        return expr;
    }

    /**
     * Joins the heap files R.in and S.in that QueryDriver.prepareTheTuple writes, both holding
     * four-integer tuples. Each output pair is field 1 of R and field 1 of S. Any setup or
     * iteration failure exits the JVM with status 1.
     */
    private void processQuery() {
        int numR_attrs = 4;
        int numS_attrs = 4;

        boolean status = OK;

        CondExpr[] outFilter = Query_CondExpr();
        Tuple t = new Tuple();

        // setup the output tupe strucutre
        AttrType[] Rtypes = new AttrType[numR_attrs];

        Rtypes[0] = new AttrType(AttrType.attrInteger);
        Rtypes[1] = new AttrType(AttrType.attrInteger);
        Rtypes[2] = new AttrType(AttrType.attrInteger);
        Rtypes[3] = new AttrType(AttrType.attrInteger);

        // A single 0 entry, since none of the four fields is a string.
        short[] Rsizes = new short[1];
        Rsizes[0] = 0;
        // setup the b field specification
        FldSpec[] Rprojection = new FldSpec[numR_attrs];
        Rprojection[0] = new FldSpec(new RelSpec(RelSpec.outer), 1);
        Rprojection[1] = new FldSpec(new RelSpec(RelSpec.outer), 2);
        Rprojection[2] = new FldSpec(new RelSpec(RelSpec.outer), 3);
        Rprojection[3] = new FldSpec(new RelSpec(RelSpec.outer), 4);

        // generate the predicate
        CondExpr[] selects = new CondExpr[1];
        selects = null;

        FileScan am = null;
        try {
            am = new FileScan("../tmp/R.in", Rtypes, Rsizes,
                    (short) numR_attrs, numR_attrs, Rprojection, null);
        } catch (Exception e) {
            status = FAIL;
            System.err.println("" + e);
        }
        if (status != OK) {
            System.err.println("*** Error setting up scan for R");
            Runtime.getRuntime().exit(1);
        }

        // Stypes means the types of the Columns
        AttrType[] Stypes = new AttrType[numS_attrs];
        Stypes[0] = new AttrType(AttrType.attrInteger);
        Stypes[1] = new AttrType(AttrType.attrInteger);
        Stypes[2] = new AttrType(AttrType.attrInteger);
        Stypes[3] = new AttrType(AttrType.attrInteger);

        short[] Ssizes = new short[1];
        Ssizes[0] = 0;

        FldSpec[] Sprojection = new FldSpec[numS_attrs];
        Sprojection[0] = new FldSpec(new RelSpec(RelSpec.outer), 1);
        Sprojection[1] = new FldSpec(new RelSpec(RelSpec.outer), 2);
        Sprojection[2] = new FldSpec(new RelSpec(RelSpec.outer), 3);
        Sprojection[3] = new FldSpec(new RelSpec(RelSpec.outer), 4);

        FileScan am2 = null;
        try {
            am2 = new FileScan("../tmp/S.in", Stypes, Ssizes,
                    (short) numS_attrs, numS_attrs, Sprojection, null);
        } catch (Exception e) {
            status = FAIL;

            System.err.println("" + e);
        }
        if (status != OK) {
            System.err.println("*** Error setting up scan for S");
            Runtime.getRuntime().exit(1);
        }

        // Tuple Join
        FldSpec[] proj_list = new FldSpec[2];
        proj_list[0] = new FldSpec(new RelSpec(RelSpec.outer), 1);
        proj_list[1] = new FldSpec(new RelSpec(RelSpec.innerRel), 1);

        AttrType[] jtype = new AttrType[2];
        jtype[0] = new AttrType(AttrType.attrInteger);
        jtype[1] = new AttrType(AttrType.attrInteger);

        TupleOrder ascending = new TupleOrder(TupleOrder.Ascending);

        NestedLoopsJoins sm = null;
        try {
            sm = new NestedLoopsJoins(Rtypes, numR_attrs, Rsizes,
                    Stypes, numS_attrs, Ssizes,
                    10,
                    am, "../tmp/S.in",
                    outFilter, null, proj_list, 2);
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

        t = null;
        try {
            // get the tuple should be returned by get_next
            while ((t = sm.get_next()) != null) {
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
        try {
            while (true) {
                // The prompt shows the current schema, which USE changes through the static field.
                System.out.print("Input<"+QueryDriver.defaultSchema+">:");
                obj.input();
            }
        }catch(QueryException ex){
            System.out.println(ex);
        }
    }
}
