/*
 * Eight card kinds. Declaration order fixes each ordinal value.
 */
package home.dimka.babylogpro.enums;

public enum CardsType {
    EAT,
    VITAMIN,
    DREAM,
    DIAPER,
    DATA,
    PUMPING,
    DOCTOR,
    MEDICINE
}
