/*
 * Holds one Measure record: height and head as doubles, weight as an int, plus an id and date. All
 * values are fixed by the constructor, and the id has no getter.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Measure {

    String id;
    Date date;
    double height;
    int weight;
    double head;

    public Measure(String id, Date date, double height, int weight, double head) {
        this.id = id;
        this.date = date;
        this.height = height;
        this.weight = weight;
        this.head = head;
    }

    public Date getDate() {
        return date;
    }

    public double getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public double getHead() {
        return head;
    }
}
