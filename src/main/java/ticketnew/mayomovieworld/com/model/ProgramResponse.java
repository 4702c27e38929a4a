/*
 * Gson target for the coming-soon request in ComingSoonActivity, where Programs holds the item
 * list.
 */
package ticketnew.mayomovieworld.com.model;

import java.util.ArrayList;

public class ProgramResponse {
    public ArrayList<ProgramItem> Programs;
}
