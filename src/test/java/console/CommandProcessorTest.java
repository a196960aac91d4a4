/*
 * Runs CommandProcessor.main in the same JVM through run, which feeds the statements in as
 * standard input and gathers standard output and standard error into one buffer. Each test then
 * checks a substring or the ending of that text. The prompt "Input<dummy>:", the two empty lines
 * after each result and the exception messages are therefore part of what is checked. A failing
 * statement prints its exception and ends the console, so the error tests check only how the
 * output ends.
 */
package console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the console as a user would, with the statements on its standard input, in target/, on the
 * shipped data. Expected rows are worked out by hand from data/*.txt.
 */
public class CommandProcessorTest {

    /**
     * What CommandProcessor.main prints, standard error included, for the given input.
     */
    private static String run(String input) {
        // The real streams are kept so that the finally block can put them back; otherwise later
        // tests and JUnit would write into this buffer or read the spent input.
        InputStream in = System.in;
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(printed, true));
            // This must come after setOut: System.out is then the buffer's stream, so errors and
            // stack traces land in the same text, in order, that the assertions read.
            System.setErr(System.out);
            CommandProcessor.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString();
    }

    private static void assertEnds(String expected, String printed) {
        // The message the console ends on is the last line it prints, so the expected text must be
        // followed directly by a newline at the very end of the output.
        assertTrue(printed, printed.endsWith(expected + "\n"));
    }

    @Test
    public void startWritesCatalogsAndExitEnds() {
        String printed = run("EXIT;\n");
        for (String table : new String[] {"R", "S", "Q"}) {
            assertTrue(new File("../tmp/schema/dummy/" + table + ".cat").isFile());
        }
        // Q's catalog is the last one written, and it is followed by a prompt and then EXIT's
        // message, which is reported as a QueryException.
        assertTrue(printed, printed.contains("Q success\nInput<dummy>:exception.QueryException: Terminate successfuly"));
    }

    @Test
    public void useSwitchesToTheSchemaAndLoadsItsCatalogs() {
        String printed = run("USE dummy;\nSELECT R_1 FROM R WHERE R_1 = 1;\nEXIT;\n");
        // USE prints nothing, so its prompt and the SELECT's prompt come out side by side.
        assertTrue(printed, printed.contains("Input<dummy>:Input<dummy>:[1]\n"));
    }

    @Test
    public void useOfAnUnknownSchemaEndsTheConsole() {
        assertEnds("Input<dummy>:exception.QueryException: Schema is not found.", run("USE nosuch;\nEXIT;\n"));
    }

    @Test
    public void selectJoinsTwoTablesOverSeveralLines() {
        // Rows appear only once the ';' on the third line ends the statement.
        String printed = run("SELECT R_1, S_1\nFROM R, S\nWHERE R_3 < S_3;\nEXIT;\n");
        assertTrue(printed, printed.contains("Input<dummy>:[1, 1]\n[1, 6]\n[2, 1]\n[4, 1]\n[4, 3]\n[4, 4]\n[4, 6]\n"
                + "[5, 1]\n[5, 4]\n[5, 6]\n\n\nInput<dummy>:"));
    }

    @Test
    public void selectOfOneTableWithAConstant() {
        String printed = run("SELECT Q_4, Q_1 FROM Q WHERE Q_2 >= 2;\nEXIT;\n");
        assertTrue(printed, printed.contains("Input<dummy>:[5, 1]\n[1, 3]\n[2, 5]\n\n\nInput<dummy>:"));
    }

    @Test
    public void predicatesJoinedByAndAllHoldByOrAnyHolds() {
        String printed = run("SELECT R_1, S_1 FROM R, S WHERE R_3 < S_3 AND R_1 = 2;\n"
                + "SELECT R_1 FROM R WHERE R_1 = 1 OR R_1 > 4;\n"
                + "SELECT R_1 FROM R WHERE R_1 = 1 OR R_1 = 2 AND R_2 > 2;\nEXIT;\n");
        // The third query gives only [2], not [1], so it groups as (R_1 = 1 OR R_1 = 2) AND R_2 >
        // 2: each AND term is an OR chain, as CondExpr.eval reads them.
        assertTrue(printed, printed.contains("Input<dummy>:[2, 1]\n\n\nInput<dummy>:[1]\n[5]\n\n\nInput<dummy>:[2]\n\n\nInput<dummy>:"));
    }

    @Test
    public void selectErrorsEndTheConsole() {
        assertEnds("exception.QueryException: FROM clause not found", run("SELECT R_1 R;\nEXIT;\n"));
        assertEnds("exception.QueryException: Column S_1 is not found.", run("SELECT S_1 FROM R;\nEXIT;\n"));
    }

    @Test
    public void createdTableTakesInsertsAndSelects() {
        String printed = run("CREATE TABLE T (COLOR INT, BRAND INT);\nINSERT INTO T VALUES (7, 8);\n"
                + "SELECT BRAND, COLOR FROM T WHERE BRAND = 8 AND COLOR = 7;\nEXIT;\n");
        assertTrue(printed, printed.contains("Table T created.\nInput<dummy>:1 tuple(s) inserted.\nInput<dummy>:[8, 7]\n"));
        // A stack trace through Tuple.setHdr would name that method, and it would reach this
        // buffer because standard error goes there too.
        assertFalse(printed, printed.contains("setHdr"));
    }

    @Test
    public void insertAddsATuple() {
        String printed = run("INSERT INTO R VALUES (6, 6, 6, 6);\nSELECT R_2 FROM R WHERE R_1 = 6;\nEXIT;\n");
        assertTrue(printed, printed.contains("1 tuple(s) inserted.\nInput<dummy>:[6]\n"));
    }

    @Test
    public void deleteRemovesTheTuplesThatMatchOrAll() {
        // R_2 < 3 matches 2 of the 5 rows, and 3 remain; DELETE with no WHERE then removes those
        // 3, so the last SELECT prints only the two empty lines.
        String printed = run("DELETE FROM R WHERE R_2 < 3;\nSELECT R_1 FROM R;\nDELETE FROM R;\nSELECT R_1 FROM R;\nEXIT;\n");
        assertTrue(printed, printed.contains("2 tuple(s) deleted.\nInput<dummy>:[2]\n[3]\n[4]\n\n\n"
                + "Input<dummy>:3 tuple(s) deleted.\nInput<dummy>:\n\nInput<dummy>:"));
    }

    @Test
    public void updateSetsTheColumnOfTheTuplesThatMatch() {
        // Only S_1 = 4 and S_1 = 6 meet S_1 >= 4, which gives the count of 2.
        String printed = run("UPDATE S SET S_2 = 0 WHERE S_1 >= 4;\nSELECT S_1, S_2 FROM S;\nEXIT;\n");
        assertTrue(printed, printed.contains("2 tuple(s) updated.\nInput<dummy>:[1, 3]\n[2, 4]\n[3, 5]\n[4, 0]\n[6, 0]\n"));
    }

    @Test
    public void statementErrorsEndTheConsole() {
        assertEnds("exception.QueryException: Table X is not found.", run("INSERT INTO X VALUES (1);\nEXIT;\n"));
        assertEnds("exception.QueryException: R has 4 attributes, not 2", run("INSERT INTO R VALUES (1, 2);\nEXIT;\n"));
        assertEnds("exception.QueryException: Soemthing wrong", run("CREATE TABLE U ();\nEXIT;\n"));
        assertEnds("exception.QueryException: Column A CHAR is not of type INT", run("CREATE TABLE U (A CHAR);\nEXIT;\n"));
    }
}
