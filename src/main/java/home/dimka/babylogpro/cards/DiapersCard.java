/*
 * Holds daily wet and dirty diaper counts for display as a card. The constructor stores both
 * counts and tags the card with type DIAPER and its title through inherited setters.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

public class DiapersCard extends Card {
    /**
     * The counts are stored as given; nothing here checks the range.
     */
    int diaperWet;
    int diaperDirty;

    public DiapersCard(int diaperWet, int diaperDirty){
        this.diaperWet = diaperWet;
        this.diaperDirty = diaperDirty;
        setCardType(CardsType.DIAPER);
        setCardName("ПОДГУЗНИКИ");
    }

    public int getDiaperWet() {
        return diaperWet;
    }

    public void setDiaperWet(int diaperWet) {
        this.diaperWet = diaperWet;
    }

    public int getDiaperDirty() {
        return diaperDirty;
    }

    public void setDiaperDirty(int diaperDirty) {
        this.diaperDirty = diaperDirty;
    }
}
