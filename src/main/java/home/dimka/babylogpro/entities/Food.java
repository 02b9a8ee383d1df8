/*
 * Plain data holder for one feeding record. It stores an id, the time, an amount with its measure
 * and food name, a feeding-way code, a breast code and a breast-feeding time, and exposes each
 * through a getter and setter. Nothing is checked or derived, so every value comes back exactly as
 * it was passed in.
 */
package home.dimka.babylogpro.entities;

import java.util.Date;

public class Food {

    /**
     * Fields have package access, so any class in this package can read or write them directly and
     * skip the setters.
     */
    Date foodDate;
    int amount;
    int foodWay;
    String measure;
    String foodName;
    int breast;
    int breastFeedingTime;
    String id;

    /**
     * Parameter order differs from field order, with id first. Each argument is stored as given,
     * so null dates or names are kept.
     */
    public Food(String id, Date foodDate, int amount, int foodWay, String measure, String foodName, int breast, int breastFeedingTime) {
        this.foodDate = foodDate;
        this.amount = amount;
        this.foodWay = foodWay;
        this.measure = measure;
        this.foodName = foodName;
        this.breast = breast;
        this.breastFeedingTime = breastFeedingTime;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored Date object itself, so changing the returned Date also changes this
     * record.
     */
    public Date getFoodDate() {
        return foodDate;
    }

    public void setFoodDate(Date foodDate) {
        this.foodDate = foodDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getFoodWay() {
        return foodWay;
    }

    public void setFoodWay(int foodWay) {
        this.foodWay = foodWay;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public int getBreast() {
        return breast;
    }

    public void setBreast(int breast) {
        this.breast = breast;
    }

    public int getBreastFeedingTime() {
        return breastFeedingTime;
    }

    public void setBreastFeedingTime(int breastFeedingTime) {
        this.breastFeedingTime = breastFeedingTime;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes, and the Date is printed through its own
        // toString.
        return "Food{" +
                "id='" + id + '\'' +
                ", foodDate=" + foodDate +
                ", amount=" + amount +
                ", foodWay=" + foodWay +
                ", measure='" + measure + '\'' +
                ", foodName='" + foodName + '\'' +
                ", breast=" + breast +
                ", breastFeedingTime=" + breastFeedingTime +
                '}';
    }
}
