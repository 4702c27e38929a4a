/*
 * Serializable transaction result: two long ids, a status code and message, a close-screen flag
 * and a summary URL.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class TransResponseItem implements Serializable {

	public long TransactionId, Online_TransactionId;

	public int StatusCode;

	public boolean canCloseScreen;

	public String StatusMessage;
	public String order_summary_url;

}
