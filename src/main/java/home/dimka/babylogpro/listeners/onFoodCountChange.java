/*
 * Callbacks for changed feeding values. The breast method takes int codes, while the bottle and
 * additional-food methods take names and amounts as strings.
 */
package home.dimka.babylogpro.listeners;

import java.util.Date;

public interface onFoodCountChange {
    void onBreastCountChange(int count, int breast);
    void onBottleCountChange(String name, String amount, Date date, int lastCount);
    void onAdditionalCountChange(String name, String amount, Date date, String measure);
}
