package console;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads the rows of a data file in the layout that SetupDB.createCatalog reads: a line of attribute
 * names, a line of attribute types, then one comma-separated row a line.
 */
class ReadDataBase {

    /**
     * Adds one R, S or Q to v per row, after the table that the file names ("../data/R.txt" gives R).
     */
    static void readData(String fileName, Vector v, String dbpath) {
        Integer nameLength = fileName.length();
        String tableName = fileName.substring(nameLength - 5, nameLength - 4);
        try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
            // skip the attribute names and types
            br.readLine();
            br.readLine();
            String line;
            while ((line = br.readLine()) != null) {
                String[] data = line.split(",");
                int[] f = new int[data.length];
                for (int i = 0; i < data.length; i++) {
                    f[i] = Integer.parseInt(data[i].trim());
                }
                if (tableName.equals("R")) {
                    v.add(new R(f[0], f[1], f[2], f[3]));
                } else if (tableName.equals("S")) {
                    v.add(new S(f[0], f[1], f[2], f[3]));
                } else if (tableName.equals("Q")) {
                    v.add(new Q(f[0], f[1], f[2], f[3]));
                }
            }
        } catch (IOException exc) {
            System.out.println("Error in read data file " + fileName);
            exc.printStackTrace();
        }
    }
}
