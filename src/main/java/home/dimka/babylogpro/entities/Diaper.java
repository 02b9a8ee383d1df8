/*
 * Holds one Diaper record with its id, date and the wet and dirty counts. All values are set by
 * the constructor; the id has no getter.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Diaper {

    String id;
    Date date;
    int wet;
    int dirty;

    public Diaper(String id, Date date, int wet, int dirty) {
        this.id = id;
        this.date = date;
        this.wet = wet;
        this.dirty = dirty;
    }

    public Date getDate() {
        return date;
    }

    public int getWet() {
        return wet;
    }

    public int getDirty() {
        return dirty;
    }
}
