/*
 * Serializable record of a customer's name, phone, mobile number and address, all strings.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class CustomerInfoItem implements Serializable {

	public String Customer_Name, Phone, Mobile, Address;
}
