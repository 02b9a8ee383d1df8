/*
 * Holds one Dream record with its id and start and end dates. Start and end can be replaced later,
 * while the id stays as it was given.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Dream {

    String id;
    Date start;
    Date end;

    public Dream(String id, Date start, Date end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
