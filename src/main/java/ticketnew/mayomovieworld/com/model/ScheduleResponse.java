/*
 * Wraps a list of ScheduleShowDate entries, and each entry holds its own show times.
 */
package ticketnew.mayomovieworld.com.model;

import java.util.ArrayList;

public class ScheduleResponse {
    public ArrayList<ScheduleShowDate> ScheduleDateItems;
}
