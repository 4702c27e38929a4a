/*
 * Serializable pair of an int status code and its message text.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class StatusItem implements Serializable {

	public int StatusCode;
	public String StatusMsg;

}
