/*
 * Holds a list of show class items plus an error message and code; the constructor starts the list
 * empty rather than null.
 */
package ticketnew.mayomovieworld.com.model;

import java.util.ArrayList;

public class ClassResponse {
	public ArrayList<ScheduleShowClassItem> ScheduleShowClassItems;
	public String strErrorMessage, strErrorCode;

	public ClassResponse() {

		ScheduleShowClassItems = new ArrayList<ScheduleShowClassItem>();
	}
}
