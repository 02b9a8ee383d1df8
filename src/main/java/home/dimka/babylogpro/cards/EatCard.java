/*
 * Holds today's feeding totals and a maximum value for an EAT-type card. There are four separate
 * counters: bottle, additional food in grams, additional food in millilitres, and breast. The
 * constructor stores them as passed and sets the card type and title.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

public class EatCard extends Card {
    /**
     * The four counters are kept apart and are never summed here. The gram and millilitre amounts
     * of additional food are stored separately.
     */
    int eatTodayBottle, eatTodayAdditionalGr, eatTodayAdditionalMl, eatTodayBreast;
    int eatMax;

    /**
     * The parameter order must match the field order: bottle, additional grams, additional
     * millilitres, breast, then maximum. Swapping ints here compiles without error.
     */
    public EatCard(int eatTodayBottle, int eatTodayAdditionalGr, int eatTodayAdditionalMl, int eatTodayBreast,
                   int eatMax){
        this.eatTodayBottle = eatTodayBottle;
        this.eatTodayAdditionalGr = eatTodayAdditionalGr;
        this.eatTodayAdditionalMl = eatTodayAdditionalMl;
        this.eatTodayBreast = eatTodayBreast;
        this.eatMax = eatMax;
        setCardType(CardsType.EAT);
        setCardName("КОРМЛЕНИЕ");
    }

    public int getEatTodayBottle() {
        return eatTodayBottle;
    }

    /**
     * Despite its parameter name, this sets only the bottle counter.
     */
    public void setEatTodayBottle(int eatToday) {
        this.eatTodayBottle = eatToday;
    }

    public int getEatTodayAdditionalGr() {
        return eatTodayAdditionalGr;
    }

    public void setEatTodayAdditionalGr(int eatTodayAdditionalGr) {
        this.eatTodayAdditionalGr = eatTodayAdditionalGr;
    }

    public int getEatTodayAdditionalMl() {
        return eatTodayAdditionalMl;
    }

    public void setEatTodayAdditionalMl(int eatTodayAdditionalMl) {
        this.eatTodayAdditionalMl = eatTodayAdditionalMl;
    }

    public int getEatTodayBreast() {
        return eatTodayBreast;
    }

    public void setEatTodayBreast(int eatTodayBreast) {
        this.eatTodayBreast = eatTodayBreast;
    }

    public int getEatMax() {
        return eatMax;
    }

    public void setEatMax(int eatMax) {
        this.eatMax = eatMax;
    }
}
