/*
 * Holds today's sleep amount as a long for a DREAM-type card titled with the constructor's fixed
 * name.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

public class DreamCard extends Card {
    long dreamToday;

    public DreamCard(long dreamToday){
        this.dreamToday = dreamToday;
        setCardType(CardsType.DREAM);
        setCardName("СОН");
    }

    public long getDreamToday() {
        return dreamToday;
    }

    public void setDreamToday(long dreamToday) {
        this.dreamToday = dreamToday;
    }
}
