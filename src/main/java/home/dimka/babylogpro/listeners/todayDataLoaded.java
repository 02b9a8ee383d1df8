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
     * Diapers arrive as two totals, dirty and wet, not as records.
     */
    void isTodayDipersLoaded(int countDirty, int countWet);

    void lastMedicineDataLoaded(Medicine med);

    /**
     * sleepTime is a long, unlike the int counts elsewhere in this interface.
     */
    void isBabySleep(boolean isSleep, long sleepTime);

    void isTodayDreamLoaded(ArrayList<Dream> dreams);

    void isTodayPumpingLoaded(ArrayList<Pump> pumps);

    /**
     * weight is an int while head and height are doubles, matching the DataManager fields.
     */
    void isBabyDataLoaded(double head, int weight, double height);

    void isDoctorVisitLoaded(Date doctorVisits, String doctor, String reason);

}
