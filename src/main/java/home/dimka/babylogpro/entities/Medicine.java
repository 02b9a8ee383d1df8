/*
 * Holds one Medicine entry: id, date, name, a count and the measure the count is given in. The
 * count is a double, so fractional counts such as 2.5 fit. Every field except the id has a setter,
 * so an entry can be edited in place and keep its id.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Medicine {

    String id;
    Date date;
    String name;
    double count;
    String measure;

    public Medicine(String id, Date date, String name, double count, String measure) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.count = count;
        this.measure = measure;
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }
}
