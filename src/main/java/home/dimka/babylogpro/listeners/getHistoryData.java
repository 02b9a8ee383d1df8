/*
 * Callback for loaded history. Each record kind has its own method, and every kind arrives as a
 * list except diapers, which come as a single Diaper object. Implementers receive the data and do
 * not request it.
 */
package home.dimka.babylogpro.listeners;

import home.dimka.babylogpro.entities.Diaper;
import home.dimka.babylogpro.entities.Dream;
import home.dimka.babylogpro.entities.Food;
import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.entities.Pump;

import java.util.ArrayList;

public interface getHistoryData {

    void onGetHistoryFood(ArrayList<Food> foods);

    void onGetHistoryMeds(ArrayList<Medicine> meds);

    void onGetHistoryDiapers(Diaper diapers);

    void onGetHistoryDream(ArrayList<Dream> dreams);

    void onGetHistoryPumps(ArrayList<Pump> pumps);
}
