/*
 * Data holder for one vitamin entry: an id, a date and a flag for whether the vitamin was used
 * that day. Values are stored exactly as given.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Vitamin {

    String id;
    /**
     * The Date is kept by reference, so getDate hands out the same object.
     */
    Date date;
    boolean isUsedToday;

    public Vitamin(String id, Date date, boolean isUsedToday) {
        this.id = id;
        this.date = date;
        this.isUsedToday = isUsedToday;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isUsedToday() {
        return isUsedToday;
    }

    public void setIsUsedToday(boolean usedToday) {
        isUsedToday = usedToday;
    }

    @Override
    public String toString() {
        return "Vitamin{" +
                "id='" + id + '\'' +
                ", date=" + date +
                ", isUsedToday=" + isUsedToday +
                '}';
    }
}
