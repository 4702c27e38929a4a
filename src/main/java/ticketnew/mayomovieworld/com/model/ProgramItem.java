/*
 * Serializable listing for one program. ComingSoonActivity receives these in a ProgramResponse,
 * uses Description as an analytics label and passes the tapped item to MovieDetailActivity.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class ProgramItem implements Serializable {
    public String Description, cast;
    public String Release_Date, Rating_Description;
    public int Program_Type, RateCardID;
    public String Genre, Language, Synopsis1;
    public int Base_PID, PID;
    public String Trailer_Url;
}
