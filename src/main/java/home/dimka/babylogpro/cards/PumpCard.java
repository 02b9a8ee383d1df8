/*
 * Holds today's pumping amount for a PUMPING-type card.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

public class PumpCard extends Card {
    int pumpToday;

    public PumpCard(int pumpToday){
        this.pumpToday = pumpToday;
        setCardType(CardsType.PUMPING);
        setCardName("СЦЕЖИВАНИЕ");
    }

    public int getPumpToday() {
        return pumpToday;
    }

    public void setPumpToday(int pumpToday) {
        this.pumpToday = pumpToday;
    }
}
