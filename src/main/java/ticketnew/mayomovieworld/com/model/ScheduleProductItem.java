/*
 * Serializable product line with a double rate, a short description, a quantity and a product id.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class ScheduleProductItem implements Serializable {

    public double productRate;
    public String ShortDescription;

    public int Quantity;
    public int productId;
}
