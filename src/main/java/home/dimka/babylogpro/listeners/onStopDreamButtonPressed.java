/*
 * A single callback with no arguments for the stop-dream button.
 */
package home.dimka.babylogpro.listeners;

public interface onStopDreamButtonPressed {
    void onStopDreamButtonPreesed();
}
