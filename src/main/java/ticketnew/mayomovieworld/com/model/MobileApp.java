/*
 * Serializable set of flags and strings: status, store URL, update and forced-update flags, update
 * text and two URLs.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class MobileApp implements Serializable {

	public boolean Status;

	public String Store_URL;

	public boolean Is_Update;

	public boolean Is_Force_Update;

	public String Update_Desc;

	public String Service_URL, Image_URL;

}
