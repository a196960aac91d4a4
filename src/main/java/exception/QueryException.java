package exception;

/**
 * This class is to handle exceptions related to Query
 */


public class QueryException extends Exception{
	/**
	 * The message is returned by getMessage().
	 */
	public QueryException(String msg){
		super(msg);
	}
}
