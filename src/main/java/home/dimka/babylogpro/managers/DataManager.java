/*
 * Process-wide holder for the day's baby data, reached only through getInstance. It keeps running
 * totals for feeding, sleep, diapers and pumping, along with body measurements, doctor-visit
 * details, the sleep state and several lists of records and choices. Every caller shares the same
 * instance, so a value set in one place is what every other reader sees. The class computes
 * nothing from its fields, and callers must keep the totals consistent with the lists themselves.
 * Apart from deleteMedicineById, every method is a plain getter or setter.
 */
package home.dimka.babylogpro.managers;

import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.entities.Pump;
import home.dimka.babylogpro.entities.Symptom;

import java.util.ArrayList;
import java.util.Date;

public class DataManager {

    /**
     * Stays null until the first getInstance call creates the one instance.
     */
    private static DataManager instance = null;
    /**
     * Numeric and Date fields start at 0, false or null, and keep those defaults until a setter
     * runs.
     */
    String babyid;
    int todayFoodBottle;
    int todayFoodBreastTime;
    int todayFoodAdditionalFoodGr;
    int todayFoodAdditionalFoodMl;
    long todayDream;
    int todayDiapersDirty;
    int todayDiapersWet;
    Date startDream;
    Date endDream;
    Date lastDiaperTime;
    int todayPumpLeft;
    int todayPumpRight;
    int todayPumpTotal;
    Date todayPumpDate;
    double height;
    int weight;
    double head;
    Date doctorVisit;
    boolean isDreaming;
    String doctor;
    String doctorReason;
    /**
     * Unlike the lists below, this field starts as null, so getAllTodayFood returns null until
     * setAllTodayFood is called.
     */
    ArrayList<Food> allTodayFood;
    /**
     * These lists start empty, so their getters never return null unless a setter stores null.
     */
    ArrayList<String> medList = new ArrayList<>();
    ArrayList<Medicine> meds = new ArrayList<>();
    ArrayList<Dream> todayDreams = new ArrayList<>();
    ArrayList<Pump> todayAllPumps = new ArrayList<>();
    ArrayList<String> solvedWayList = new ArrayList<>();
    ArrayList<String> symptomsList = new ArrayList<>();
    ArrayList<Symptom> allSymptoms = new ArrayList<>();
    ArrayList<String> solidFoodList = new ArrayList<>();


    /**
     * A private constructor forces access through getInstance, so only one instance is ever
     * created inside this class.
     */
    private DataManager() {
    }

    public ArrayList<String> getSolidFoodList() {
        return solidFoodList;
    }

    /**
     * The setters store the caller's list itself. Later changes made through either reference are
     * seen by both sides.
     */
    public void setSolidFoodList(ArrayList<String> solidFoodList) {
        this.solidFoodList = solidFoodList;
    }

    public ArrayList<Symptom> getAllSymptoms() {
        return allSymptoms;
    }

    public void setAllSymptoms(ArrayList<Symptom> allSymptoms) {
        this.allSymptoms = allSymptoms;
    }

    public ArrayList<String> getSymptomsList() {
        return symptomsList;
    }

    public void setSymptomsList(ArrayList<String> symptomsList) {
        this.symptomsList = symptomsList;
    }

    public ArrayList<String> getSolvedWayList() {
        return solvedWayList;
    }

    public void setSolvedWayList(ArrayList<String> solvedWayList) {
        this.solvedWayList = solvedWayList;
    }

    public Date getLastDiaperTime() {
        return lastDiaperTime;
    }

    public void setLastDiaperTime(Date lastDiaperTime) {
        this.lastDiaperTime = lastDiaperTime;
    }

    public Date getTodayPumpDate() {
        return todayPumpDate;
    }

    public void setTodayPumpDate(Date todayPumpDate) {
        this.todayPumpDate = todayPumpDate;
    }

    /**
     * Returns the live list, so adding to it changes the shared state directly.
     */
    public ArrayList<Pump> getTodayAllPumps() {
        return todayAllPumps;
    }

    public ArrayList<Dream> getTodayDreams() {
        return todayDreams;
    }

    public void setTodayDreams(ArrayList<Dream> todayDreams) {
        this.todayDreams = todayDreams;
    }

    public double getHead() {
        return head;
    }

    public void setHead(double head) {
        this.head = head;
    }

    public ArrayList<String> getMedList() {
        return medList;
    }

    public void setMedList(ArrayList<String> medList) {
        this.medList = medList;
    }

    /**
     * Lazy creation: the first call builds the instance, and every later call returns that same
     * object.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public ArrayList<Medicine> getMeds() {
        return meds;
    }

    public void setMeds(ArrayList<Medicine> meds) {
        this.meds = meds;
    }

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public ArrayList<Food> getAllTodayFood() {
        return allTodayFood;
    }

    public void setAllTodayFood(ArrayList<Food> allTodayFood) {
        this.allTodayFood = allTodayFood;
    }

    public int getTodayFoodBreastTime() {
        return todayFoodBreastTime;
    }

    public void setTodayFoodBreastTime(int todayFoodBreastTime) {
        this.todayFoodBreastTime = todayFoodBreastTime;
    }

    public int getTodayFoodAdditionalFoodGr() {
        return todayFoodAdditionalFoodGr;
    }

    public void setTodayFoodAdditionalFoodGr(int todayFoodAdditionalFoodGr) {
        this.todayFoodAdditionalFoodGr = todayFoodAdditionalFoodGr;
    }

    public int getTodayFoodAdditionalFoodMl() {
        return todayFoodAdditionalFoodMl;
    }

    public void setTodayFoodAdditionalFoodMl(int todayFoodAdditionalFoodMl) {
        this.todayFoodAdditionalFoodMl = todayFoodAdditionalFoodMl;
    }

    public boolean isDreaming() {
        return isDreaming;
    }

    public void setIsDreaming(boolean isDreaming) {
        this.isDreaming = isDreaming;
    }

    public Date getStartDream() {
        return startDream;
    }

    public void setStartDream(Date startDream) {
        this.startDream = startDream;
    }

    public Date getEndDream() {
        return endDream;
    }

    public void setEndDream(Date endDream) {
        this.endDream = endDream;
    }

    public int getTodayPumpTotal() {
        return todayPumpTotal;
    }

    public void setTodayPumpTotal(int todayPumpTotal) {
        this.todayPumpTotal = todayPumpTotal;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getDoctorReason() {
        return doctorReason;
    }


    public void setDoctorReason(String doctorReason) {
        this.doctorReason = doctorReason;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public int getTodayFoodBottle() {
        return todayFoodBottle;
    }

    public void setTodayFoodBottle(int todayFoodBottle) {
        this.todayFoodBottle = todayFoodBottle;
    }

    /**
     * Declared here among the methods, but it is an ordinary instance field that defaults to
     * false.
     */
    boolean todayVitamin;

    public boolean isTodayVitamin() {
        return todayVitamin;
    }

    public void setTodayVitamin(boolean todayVitamin) {
        this.todayVitamin = todayVitamin;
    }

    /**
     * This total is a long while the other daily totals are ints. The shown code assigns no unit
     * to it.
     */
    public long getTodayDream() {
        return todayDream;
    }

    public void setTodayDream(long todayDream) {
        this.todayDream = todayDream;
    }

    public int getTodayDiapersWet() {
        return todayDiapersWet;
    }

    public void setTodayDiapersWet(int todayDiapersWet) {
        this.todayDiapersWet = todayDiapersWet;
    }

    public int getTodayDiapersDirty() {
        return todayDiapersDirty;
    }

    public void setTodayDiapersDirty(int todayDiapersDirty) {
        this.todayDiapersDirty = todayDiapersDirty;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTodayPumpLeft() {
        return todayPumpLeft;
    }

    public void setTodayPumpLeft(int todayPumpLeft) {
        this.todayPumpLeft = todayPumpLeft;
    }

    public int getTodayPumpRight() {
        return todayPumpRight;
    }

    public void setTodayPumpRight(int todayPumpRight) {
        this.todayPumpRight = todayPumpRight;
    }

    public Date getDoctorVisit() {
        return doctorVisit;
    }

    public void setDoctorVisit(Date doctorVisit) {
        this.doctorVisit = doctorVisit;
    }

    /**
     * Walks meds by index and calls remove on each element whose id equals the argument. The match
     * is checked with equals on the element's id.
     */
    public void deleteMedicineById(String idToRemove){
        for (int i = 0; i<meds.size();i++ ){
            // The call is made on each stored Medicine id, so every element in meds is expected to
            // have an id.
            if (meds.get(i).getId().equals(idToRemove)){
                meds.remove(i);
            }
        }
    }

    /**
     * Like the other setters, this replaces the list reference and does not copy its contents.
     */
    public void setTodayAllPumps(ArrayList<Pump> todayAllPumps) {
        this.todayAllPumps = todayAllPumps;
    }


}
