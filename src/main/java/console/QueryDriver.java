package console;

import exception.QueryException;

import global.AttrType;
import global.ExtendedSystemDefs;
import global.GlobalConst;

import heap.Heapfile;
import heap.Tuple;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * Opens the database of the current defaultSchema, loads each table's catalog, and reads the R, S
 * and Q data. prepareTheTuple then writes R, S and Q into heap files.
 */
public class QueryDriver implements GlobalConst, Session {

    /**
     * Static, so USE changes it for every later QueryDriver and for the console prompt.
     */
    public static String defaultSchema = "dummy";
    HashMap<String, Table> tables = new HashMap<String, Table>();
    private Vector r; // instance for R table
    private Vector s; // instance for S table
    private Vector q; // instance for Q table
    private Integer numOfRecordsR;
    private Integer numOfRecordsS;
    private Integer numOfRecordsQ;
    String logpath = "../tmp/log/" + System.getProperty("user.name") + ".joinlog";
    String dbpath = "";
    String OS = System.getProperty("os.name");

    public QueryDriver() {

        // Fixed at construction, so a later change to defaultSchema does not affect this instance.
        dbpath = "../tmp/schema/" + defaultSchema + "/";

        ExtendedSystemDefs extSysDef =
                new ExtendedSystemDefs(dbpath + "mini.db",
                        logpath,
                        10000,
                        500, 200,
                        "Clock");
        //load schema and its table(s)
        File file = new File(dbpath);
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // A result of 0 or -1 is rejected, which excludes names without a dot and names
                // that start with one.
                int extension = name.lastIndexOf('.');
                if(extension > 0)
                {
                    String ext = name.substring(extension + 1);
                    if(ext.equalsIgnoreCase("CAT"))
                        return true;
                }
                return false;
            }
        };
        // File.list returns null when dbpath is not a readable directory, and the loop below then
        // throws NullPointerException.
        String[] catFile = file.list(filter);
        String line;
        // Section marker for the catalog lines that follow: 1 is names, 2 is types, 3 is sizes. It
        // is not reset between files. A file that does not start with a header therefore continues
        // the previous file's section, and lines before the first header of the first file are
        // skipped.
        short count = 0;
        for (String tableFile : catFile) {
                file = new File(dbpath + tableFile);
                line = "";
                ArrayList<String> attrName = new ArrayList<String>();
                ArrayList<AttrType> attrType = new ArrayList<AttrType>();
                ArrayList<Short> attrSizes = new ArrayList<Short>();
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                while ((line = br.readLine()) != null) {
                    if (line.equalsIgnoreCase("==Name")) {
                        count = 1;
                        continue;
                    }else if (line.equalsIgnoreCase("==Type")) {
                        count = 2;
                        continue;
                    }
                    else if (line.equalsIgnoreCase("==Size")) {
                        count = 3;
                        continue;
                    }else{
                        switch (count) {
                            case 1:
                                attrName.add(line);
                                break;
                            case 2:
                                // Any other type name adds nothing, so attrType can end up shorter
                                // than attrName. "attrFloat" maps to attrReal.
                                if(line.equals("attrInteger"))
                                    attrType.add(new AttrType(AttrType.attrInteger));
                                else if(line.equals("attrFloat"))
                                    attrType.add(new AttrType(AttrType.attrReal));
                                else if(line.equals("attrString"))
                                    attrType.add(new AttrType(AttrType.attrString));
                                break;
                            case 3:
                                // A non-numeric size line throws NumberFormatException, which the
                                // catch clauses below do not handle.
                                attrSizes.add(new Short(line));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }catch (FileNotFoundException e) {
                System.err.println("" + e);
                continue;
            } catch (IOException e) {
                System.err.println("" + e);
                continue;
            }
            // A catalog that can't be read is printed and skipped above; the others register their
            // table under the file name less ".cat".
            tables.put(tableFile.substring(0, tableFile.length() - 4), new Table(attrName, attrType, attrSizes));
        }
        // initialize Vector instances and read the data from text file
        this.r = new Vector();
        this.s = new Vector();
        this.q = new Vector();
        ReadDataBase.readData("../data/R.txt", this.r, dbpath);
        ReadDataBase.readData("../data/S.txt", this.s, dbpath);
        ReadDataBase.readData("../data/Q.txt", this.q, dbpath);
        // Counts are taken once here and bound the insert loops in prepareTheTuple.
        this.numOfRecordsR = this.r.size();
        this.numOfRecordsS = this.s.size();
        this.numOfRecordsQ = this.q.size();

    }

    /**
     * The table of the current schema's catalogs that the name, spaces dropped, names.
     */
    Table table(String name) throws QueryException {
        Table table = tables.get(name.trim());
        if (table == null) {
            throw new QueryException("Table " + name.trim() + " is not found.");
        }
        return table;
    }

    /**
     * The heap file of a table, which prepareTheTuple and INSERT write and the other statements read.
     */
    static String heapFileName(String table) {
        return "../tmp/" + table.trim() + ".in";
    }

    /**
     * Adds one tuple of integer fields to the heap file.
     */
    static void insertTuple(String fileName, int[] fields) throws IOException {
        AttrType[] types = new AttrType[fields.length];
        Arrays.fill(types, new AttrType(AttrType.attrInteger));
        Tuple t = new Tuple();
        t.setHdr((short) fields.length, types, new short[1]);
        for (int i = 0; i < fields.length; i++) {
            t.setIntFld(i + 1, fields[i]);
        }
        new Heapfile(fileName).insertRecord(t.returnTupleByteArray());
    }

    /**
     * Writes every R row, then every S row, then every Q row, as four-integer tuples into
     * ../tmp/R.in, ../tmp/S.in and ../tmp/Q.in. Errors are printed and later rows are still
     * attempted. The JVM exits with status 1 after a stage if any step failed.
     */
    public void prepareTheTuple(Float percentage) {
        boolean status = OK;

        int numR_attrs = 4;
        int numS_attrs = 4;
        int numQ_attrs = 4;

        // setup the output tupe strucutre for R
        AttrType[] Rtypes = new AttrType[numR_attrs];
        Rtypes[0] = new AttrType(AttrType.attrInteger);
        Rtypes[1] = new AttrType(AttrType.attrInteger);
        Rtypes[2] = new AttrType(AttrType.attrInteger);
        Rtypes[3] = new AttrType(AttrType.attrInteger);

        // It is storing the size of String Objects in R, S and Q
        short[] Rsizes = new short[1];
        Rsizes[0] = 0;

        Tuple t = new Tuple();

        try {
            // setHdr fixes the field layout that the setIntFld calls below write into.
            t.setHdr((short) numR_attrs, Rtypes, Rsizes);
        } catch (Exception e) {
            System.err.println("*** error in Tuple.setHdr() ***");
            status = FAIL;
            e.printStackTrace();
        }

        int size = t.size();

        // inserting the tuple into file "../tmp/R.in"
        Heapfile f = null;
        try {
            f = new Heapfile("../tmp/R.in");
        } catch (Exception e) {
            System.err.println("*** error in Heapfile constructor ***");
            status = FAIL;
            e.printStackTrace();
        }
        for (int i = 0; i < numOfRecordsR; i++) {


            try {
                // Fields are numbered from 1, so R_1 goes to field 1. One tuple object is reused
                // for every row.
                t.setIntFld(1, ((R) this.r.elementAt(i)).R_1);
                t.setIntFld(2, ((R) this.r.elementAt(i)).R_2);
                t.setIntFld(3, ((R) this.r.elementAt(i)).R_3);
                t.setIntFld(4, ((R) this.r.elementAt(i)).R_4);
            } catch (Exception e) {
                System.err
                        .println("*** Heapfile error in Tuple.setStrFld() ***");
                status = FAIL;
                e.printStackTrace();
            }
            try {
                f.insertRecord(t.returnTupleByteArray());
            } catch (Exception e) {
                System.err.println("*** error in Heapfile.insertRecord() ***");
                status = FAIL;
                e.printStackTrace();
            }
        }
        if (status != OK) {
            System.err.println("*** Error creating relation for R");
            Runtime.getRuntime().exit(1);
        }
        System.out.println("R success");
        // setup the output tupe strucutre for S
        AttrType[] Stypes = {new AttrType(AttrType.attrInteger),
                new AttrType(AttrType.attrInteger),
                new AttrType(AttrType.attrInteger),
                new AttrType(AttrType.attrInteger)};

        short[] Ssizes = new short[1];
        Ssizes[0] = 0;

        t = new Tuple();
        try {
            t.setHdr((short) numS_attrs, Stypes, Ssizes);
        } catch (Exception e) {
            System.err.println("*** error in Tuple.setHdr() ***");
            status = FAIL;
            e.printStackTrace();
        }

        size = t.size();

        // inserting the tuple into file "../tmp/S.in"
        f = null;
        try {
            f = new Heapfile("../tmp/S.in");
        } catch (Exception e) {
            System.err.println("*** error in Heapfile constructor ***");
            status = FAIL;
            e.printStackTrace();
        }
        for (int i = 0; i < numOfRecordsS; i++) {
            try {
                // Same mapping as for R: S_1 goes to field 1, and so on.
                t.setIntFld(1, ((S) this.s.elementAt(i)).S_1);
                t.setIntFld(2, ((S) this.s.elementAt(i)).S_2);
                t.setIntFld(3, ((S) this.s.elementAt(i)).S_3);
                t.setIntFld(4, ((S) this.s.elementAt(i)).S_4);
            } catch (Exception e) {
                System.err.println("*** error in Tuple.setStrFld() ***");
                status = FAIL;
                e.printStackTrace();
            }
            try {
                f.insertRecord(t.returnTupleByteArray());
            } catch (Exception e) {
                System.err.println("*** error in Heapfile.insertRecord() ***");
                status = FAIL;
                e.printStackTrace();
            }
        }
        if (status != OK) {
            System.err.println("*** Error creating relation for S");
            Runtime.getRuntime().exit(1);
        }
        System.out.println("S success");

        // inserting the tuples into file "../tmp/Q.in", in the same layout as S
        for (int i = 0; i < numOfRecordsQ; i++) {
            Q row = (Q) this.q.elementAt(i);
            try {
                insertTuple("../tmp/Q.in", new int[] {row.Q_1, row.Q_2, row.Q_3, row.Q_4});
            } catch (Exception e) {
                System.err.println("*** error in Heapfile.insertRecord() ***");
                status = FAIL;
                e.printStackTrace();
            }
        }
        if (status != OK) {
            System.err.println("*** Error creating relation for Q");
            Runtime.getRuntime().exit(1);
        }
        System.out.println("Q success");
    }
}
