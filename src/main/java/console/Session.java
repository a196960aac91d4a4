/*
 * Status flags shared by implementers to track whether setup steps failed.
 */
package console;

public interface Session {

  public static final boolean OK = true;
  public static final boolean FAIL = false;
}
