/*
 * Callback that reports whether the left or right timer stopped.
 */
package home.dimka.babylogpro.listeners;

import home.dimka.babylogpro.enums.Timer;

public interface isTimerStopped {
    void isTimerStopped(Timer breast, boolean isStopped);
}
