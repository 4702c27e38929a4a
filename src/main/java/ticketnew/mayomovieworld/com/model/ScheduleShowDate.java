/*
 * Serializable date entry with two display strings and the show times on that date.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleShowDate implements Serializable {

    public String DisplayDate;
    public String MobDisplayDate;
    public ArrayList<ScheduleShowTime> ShowTimes;

    /**
     * The list starts empty rather than null.
     */
    public ScheduleShowDate() {
        ShowTimes = new ArrayList<ScheduleShowTime>();
    }

}
