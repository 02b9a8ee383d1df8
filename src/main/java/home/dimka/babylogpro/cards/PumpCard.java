package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

public class PumpCard extends Card {
    int pumpToday;

    /**
     * The argument named dreamToday is the pumping value and is stored in pumpToday.
     */
    public PumpCard(int dreamToday){
        this.pumpToday = dreamToday;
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
