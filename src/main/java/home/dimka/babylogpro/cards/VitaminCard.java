/*
 * Records whether vitamin D was given today, as a boolean flag on a VITAMIN-type card.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

public class VitaminCard extends Card {
    boolean vitaminToday;

    public VitaminCard(boolean vitaminToday){
        this.vitaminToday = vitaminToday;
        setCardType(CardsType.VITAMIN);
        setCardName("ВИТАМИН D");
     }

    public boolean isVitaminToday() {
        return vitaminToday;
    }

    public void setVitaminToday(boolean vitaminToday) {
        this.vitaminToday = vitaminToday;
    }
}
