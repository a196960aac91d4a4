/*
 * Wipes the ../tmp tree with an operating-system removal command and recreates the schema and log
 * directories. It then starts Minibase with a database file inside the schema directory and
 * registers an empty attribute descriptor in the attribute catalog. Last, it builds one catalog
 * file each for R, S and Q. createCatalog reads attribute names and types from a comma-separated
 * data file and hands them to writeCatalog, which writes them out as headed sections.
 */
package console;

import catalog.AttrCatalogException;
import catalog.AttrDesc;

import global.ExtendedSystemDefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to Setup database and create catalogs.
 * This class will set up the Minibase environment.
 */
public class SetupDB implements Session {

    private Vector r;
    private Vector s;
    private Vector q;
    private Integer numOfRecordsR;
    private Integer numOfRecordsS;
    private Integer numOfRecordsQ;


    /**
     * Read once per instance and used to choose between the Unix and Windows removal commands and
     * path separators.
     */
    String OS = System.getProperty("os.name");

    public SetupDB() {
        // ENVIRONMENT SETUP
        // clean up old database files
        String dbpath = "../tmp/schema/"+ QueryDriver.defaultSchema + "/";
        // Each user gets a separate log file, named after the user.
        String logpath = "../tmp/log/" + System.getProperty("user.name") + ".joinlog";
        String remove_cmd = "/bin/rm -rf ";
        String tmp = "../tmp/";
        // On Windows every "/" becomes "\" so that rmdir gets a native path; for example "../tmp/"
        // becomes "..\tmp\".
        if (OS.toUpperCase().startsWith("WINDOWS")) {
            dbpath = dbpath.replaceAll("/", "\\\\");
            logpath = logpath.replaceAll("/", "\\\\");
            tmp = tmp.replaceAll("/", "\\\\");
            remove_cmd = "cmd.exe /C rmdir /s /q ";
        }
        String remove_tmp = remove_cmd + tmp;
        try {
            // Waiting for the process means the old tree is gone before the directories below are
            // recreated. Failures are only printed, so setup continues on top of whatever is left.
            Process process = Runtime.getRuntime().exec(remove_tmp);
            int errCode = process.waitFor();
            System.out.println("return " + errCode);
        } catch (IOException e) {
            System.err.println("" + e);
        } catch (InterruptedException ex) {
            System.err.println("" + ex);
        }
        // The result for ../tmp/ is overwritten at once. Only the schema directory's result can
        // end the run.
        File theFile = new File("../tmp/");
        boolean dirCreated = theFile.mkdirs();
        theFile = new File(dbpath);
        // A schema directory that a failed removal left is used as it is; one that can't be made
        // ends the start.
        dirCreated = theFile.mkdirs() || theFile.isDirectory();
        if (dirCreated != true) {
            System.err.println("*** Error creating " + dbpath);
            Runtime.getRuntime().exit(1);
        }
        theFile = new File("../tmp/log/");
        dirCreated = theFile.mkdirs();

        // set up large test base to be overwritten
        ExtendedSystemDefs extSysDef =
                new ExtendedSystemDefs(dbpath + "mini.db", logpath, 10000, 500, 200, "Clock");
        extSysDef.init(1);
        AttrDesc attrDesc = new AttrDesc();
        try {
            ExtendedSystemDefs.MINIBASE_ATTRCAT.addInfo(attrDesc);
        } catch (AttrCatalogException ex) {
            System.err.println("" + ex);
        } catch (IOException ex) {
            Logger.getLogger(QueryDriver.class.getName()).log(Level.SEVERE, null, ex);
        }


        // The table name is taken from the file name, so each file here produces R.cat, S.cat or
        // Q.cat.
        createCatalog("../data/R.txt", dbpath);
        createCatalog("../data/S.txt", dbpath);
        createCatalog("../data/Q.txt", dbpath);

    }

    static void createCatalog(String fileName, String dbpath){

        BufferedReader br = null;
        String line = "";
        String cvsSplitBy = ",";
        Integer nameLength = fileName.length();
        // Takes the single character just before a four-character extension. For "../data/R.txt",
        // the length is 13, so substring(8, 9) is "R". A longer table name would be cut to its
        // last letter.
        String tableName = fileName.substring(nameLength - 5, nameLength - 4);
        String catalogName = dbpath + tableName + ".cat";

        boolean attrTypeChecked = false;
        boolean attrNameChecked = false;
        boolean attrSizeChecked = false;

        ArrayList<String> attrName = new ArrayList<>();
        ArrayList<String> attrType = new ArrayList<>();
        ArrayList<String> attrSize = new ArrayList<>();

        try {

            br = new BufferedReader(new FileReader(fileName));
            while ((line = br.readLine()) != null) {

                // use comma as separator
                String[] data = line.split(cvsSplitBy);

                // The first line gives the attribute names and the second gives the types. Any
                // later lines are read but ignored. An empty file leaves both lists empty, and the
                // catalog then holds only the section headers.
                if (!attrNameChecked) {
                    attrNameChecked = true;
                    for (String name : data) {
                        attrName.add(name);
                    }
                }

                else{
                    if (!attrTypeChecked) {
                        attrTypeChecked = true;
                        for (String type : data) {
                            attrType.add(type);
                        }
                    }
                }

            }

            // Nothing fills attrSize, so the ==Size section is written with its header alone. A
            // missing data file skips this call, and no catalog is written.
            writeCatalog(catalogName, attrName, attrType, attrSize);

        }

        catch (FileNotFoundException exc) {
            System.out.println("Cant find the data file " + fileName);
            exc.printStackTrace();
        }

        catch (IOException exc) {
            System.out.println("Error in read data file");
            exc.printStackTrace();
        }

        finally {
            // Closing in finally releases the reader whether reading succeeded or threw.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    Logger.getLogger(ReadDataBase.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

    /**
     * Writes a catalog file, which CREATE TABLE writes too.
     */
    static void writeCatalog(String catalogName, ArrayList<String> attrName, ArrayList<String> attrType,
            ArrayList<String> attrSize) throws FileNotFoundException {
        File file = new File(catalogName);
        // Opening the PrintWriter creates the file or truncates an existing one, so each run
        // replaces the catalog.
        PrintWriter writer = new PrintWriter(file);

        // Each section is a "==" header followed by one value per line, in list order.
        writer.println("==Name");
        for (String name : attrName) {
            writer.println(name);
        }

        writer.println("==Type");
        for (String name : attrType) {
            writer.println(name);
        }

        writer.println("==Size");
        for (String name : attrSize) {
            writer.println(name);
        }

        writer.close();
    }
}
