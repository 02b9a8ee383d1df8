/*
 * Two-value choice of breast, passed with the count in getPumpAnswer.
 */
package home.dimka.babylogpro.enums;

public enum Breasts {
    LEFT,
    RIGHT
}
