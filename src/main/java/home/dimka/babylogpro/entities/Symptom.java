/*
 * Holds one Symptom entry: id, date, name, temperature, whether it is solved, and the solvedWay
 * text. Every field except the id has a setter, so an entry is edited in place and keeps the id it
 * was stored under. SymptomCard reads this same object, so changes made through the setters also
 * reach any card built on it.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Symptom {

    String id;
    Date date;
    String name;
    /**
     * 0 means no temperature was recorded.
     */
    double temperature;
    boolean isSolved;
    String solvedWay;

    public Symptom(String id, Date date, String name, double temperature, boolean isSolved, String solvedWay) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.temperature = temperature;
        this.isSolved = isSolved;
        this.solvedWay = solvedWay;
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

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public boolean isSolved() {
        return isSolved;
    }

    public void setSolved(boolean solved) {
        isSolved = solved;
    }

    public String getSolvedWay() {
        return solvedWay;
    }

    public void setSolvedWay(String solvedWay) {
        this.solvedWay = solvedWay;
    }
}
