/*
 * Left or right timer, reported with its state through isTimerStopped.
 */
package home.dimka.babylogpro.enums;

public enum Timer{
    LEFT,
    RIGHT
}
