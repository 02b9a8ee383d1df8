package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.entities.Symptom;
import home.dimka.babylogpro.enums.CardsType;

import java.util.Date;

/**
 * Shows the given Symptom itself, so later changes to it show through this card.
 */
public class SymptomCard extends Card {
    Symptom symptom;

    public SymptomCard(Symptom symptom) {
        this.symptom = symptom;
        setCardType(CardsType.MEDICINE);
        setCardName("СИМПТОМЫ");
    }

    public Date getDate() {
        return symptom.getDate();
    }

    public String getName() {
        return symptom.getName();
    }

    public double getTemperature() {
        return symptom.getTemperature();
    }

    public boolean isSolved() {
        return symptom.isSolved();
    }
}
