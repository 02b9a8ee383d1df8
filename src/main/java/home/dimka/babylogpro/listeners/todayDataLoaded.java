/*
 * Callback for one day's loaded data. Food, dreams, pumps and symptoms arrive as lists, medicine
 * arrives as a single last record, and diapers arrive as counts. The remaining methods deliver the
 * sleep state, body measurements and the doctor visit.
 */
package home.dimka.babylogpro.listeners;

import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.entities.Pump;
import home.dimka.babylogpro.entities.Symptom;

import java.util.ArrayList;
import java.util.Date;

public interface todayDataLoaded {
    void isTodayFoodDataLoaded(ArrayList<Food> foods);

    void allSymptomsLoaded(ArrayList<Symptom> symptoms);

    /**
     * Diapers arrive as two totals, wet and dirty, not as records.
     */
    void isTodayDipersLoaded(int countWet, int countDirty);

    void lastMedicineDataLoaded(Medicine med);

    void isBabySleep(boolean isSleep, long sleepTime);

    void isTodayDreamLoaded(ArrayList<Dream> dreams);

    void isTodayPumpingLoaded(ArrayList<Pump> pumps);

    /**
     * Height and head are doubles while weight is an int, matching the DataManager field types.
     */
    void isBabyDataLoaded(double height, int weight, double head);

    void isDoctorVisitLoaded(Date doctorVisits, String doctor, String reason);

}
