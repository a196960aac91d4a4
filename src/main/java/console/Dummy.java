/*
 * Starts three Windows shell commands through cmd.exe. They make ..\test2, delete ..\test with its
 * contents, and make erererer.
 */
package console;

import java.io.IOException;

public class Dummy {
    public static void main(String args[]){
        try {
            String[] cmd = new String[3];
            cmd[0] = "cmd.exe";
            cmd[1] = "/C";
            cmd[2] = "mkdir ..\\test2";
            // Each exec starts its process without waiting for it, so the three commands may
            // finish in any order.
            Runtime.getRuntime().exec(cmd);
            String rmvHeapFileCmd = "cmd.exe /C rmdir /s /q ..\\test";
            Runtime.getRuntime().exec(rmvHeapFileCmd);
            String mkdirCmd = "cmd.exe /C mkdir erererer";
            Runtime.getRuntime().exec(mkdirCmd);
        }catch(IOException e){
            System.err.println("=="+e);
        }
    }
}
