package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

/**
 * Base of all cards. Each subclass sets its type and display name in its constructor.
 */
public abstract class Card {
    CardsType cardType;
    String cardName;

    public void setCardType(CardsType cardType) {
        this.cardType = cardType;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
