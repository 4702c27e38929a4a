/*
 * Serializable holder for a user id, a service type, a device id and a registration id.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class PushNotify implements Serializable {

    public int UserId;

    public String ServiceType;

    public String DeviceId;
	
	public String RegistrationID;
}
