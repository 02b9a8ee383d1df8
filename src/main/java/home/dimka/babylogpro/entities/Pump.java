/*
 * Holds one Pump record: id, date, an amount and the breast side. Only the amount can change after
 * construction. The id, date and side stay as given, so an edited record keeps its identity.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Pump {

    String id;
    Date date;
    int amount;
    /**
     * Breast side: 0 is left, anything else right.
     */
    int breast;

    public Pump(String id, Date date, int amount, int breast) {
        this.id = id;
        this.date = date;
        this.amount = amount;
        this.breast = breast;
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBreast() {
        return breast;
    }
}
