/*
 * Callback that delivers a chosen pump count together with its breast.
 */
package home.dimka.babylogpro.listeners;

import home.dimka.babylogpro.enums.Breasts;

public interface getPumpAnswer {
    void getChoosedCount(int count, Breasts breast);
}
