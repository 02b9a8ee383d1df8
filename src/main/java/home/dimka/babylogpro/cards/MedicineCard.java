/*
 * Wraps one Medicine entity as a MEDICINE-type card, keeping the reference it is given.
 */
package home.dimka.babylogpro.cards;

import home.dimka.babylogpro.entities.Medicine;
import home.dimka.babylogpro.enums.CardsType;

public class MedicineCard extends Card {

    Medicine medicine;

    public MedicineCard(Medicine medicine) {
        this.medicine = medicine;
        setCardType(CardsType.MEDICINE);
        setCardName("ЛЕКАРСТВА");
    }

    public Medicine getMedicine() {
        return medicine;
    }

    public void setMedicine(Medicine medicine) {
        this.medicine = medicine;
    }

}
