/*
 * A card for one height, weight and head measurement. The constructor stores the three values and
 * sets the DATA type and a fixed display name; there are no setters.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.enums.CardsType;

public class DataCard extends Card {
    double height;
    int weight;
    double head;

    public DataCard(double height, int weight, double head) {
        this.height = height;
        this.weight = weight;
        this.head = head;
        setCardType(CardsType.DATA);
        setCardName("ДАННЫЕ");
    }

    public double getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public double getHead() {
        return head;
    }
}
