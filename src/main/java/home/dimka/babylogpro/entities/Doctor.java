/*
 * Holds one Doctor record with its id, date, reason and doctor text, all set by the constructor.
 * Only the date, reason and doctor have getters.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Doctor {

    String id;
    Date date;
    String reason;
    String doctor;

    public Doctor(String id, Date date, String reason, String doctor) {
        this.id = id;
        this.date = date;
        this.reason = reason;
        this.doctor = doctor;
    }

    public Date getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }

    public String getDoctor() {
        return doctor;
    }
}
