/*
 * Serializable transaction summary: an id and admit count, program and screen text, three double
 * amounts, a customer name and format text.
 */
package ticketnew.mayomovieworld.com.model;

import java.io.Serializable;

public class TransactionItem implements Serializable {
    public int CId, TotalAdmits;
    public String PDesc, Screen_Name;
    public double Amount, Total_Amount_With_Charges, Conveyance_Fee;
    public String Customer_Name;
    public String Format_Desc;
}
