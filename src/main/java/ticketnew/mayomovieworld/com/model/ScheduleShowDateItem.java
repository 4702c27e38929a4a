/*
 * Serializable pair of strings: a show date and its display form.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class ScheduleShowDateItem implements Serializable {

	public String ShowDate;
	public String DisplayDate;

}
