/*
 * Serializable record of one show: int ids, screen name, date and time strings, a long schedule id
 * and a closed flag.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class ScheduleShowTime implements Serializable {
    public int IsMovieType;
    public int CID;
    public int PID;
    public int Layout_Version;
    public String Show_Date;
    public String Show_Time;
    public int SID;
    public String Screen_Name;
    public long Schedule_ID;
    public boolean isClosed;
}
