package home.dimka.babylogpro.listeners;

import home.dimka.babylogpro.entities.Food;

import java.util.ArrayList;

public interface weeklyDataLoaded {
    /**
     * Delivers the week's food records as one list.
     */
    void isWeeklyFoodDataLoaded(ArrayList<Food> foods);
}
