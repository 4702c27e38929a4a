/*
 * One class level with its id, short description, per-transaction ticket limit, ticket total and a
 * list of products.
 */
package ticketnew.mayomovieworld.com.model;

import java.util.ArrayList;

public class ScheduleShowClassItem {
    public String LevelShortDescription;
    public int LevelID;
    public int MaxTicketsPerTrans;
    public int TotalTickets;
    public ArrayList<ScheduleProductItem> products;

    /**
     * Starts products empty, so callers can add to it without a null check.
     */
    public ScheduleShowClassItem() {
        products = new ArrayList<ScheduleProductItem>();
    }
}
