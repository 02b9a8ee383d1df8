/*
 * Formats a count of seconds as text. Both methods first reduce the count modulo one day, then
 * split it into hours, minutes and seconds. The first gives a clock-style string, and the second
 * gives a localized hours-and-minutes string.
 */
package home.dimka.babylogpro.managers;

import android.content.Context;

import home.dimka.babylogpro.R;

public class Utils {

    /**
     * Example: 3725 splits into 1 h, 2 min and 5 s, giving "1:02:05". 125 gives "2:05". 90000
     * wraps to 3600 and gives "1:00:00". Seconds are always two digits.
     */
    public static String getStringCounter(int counter) {
        StringBuffer counterStr = new StringBuffer();
        int numberOfHours = counter % 86400 / 3600;
        int numberOfMinutes = (counter % 86400) % 3600 / 60;
        int numberOfSeconds = ((counter % 86400) % 3600) % 60;

        if (numberOfHours != 0) {
            counterStr.append(numberOfHours + ":");
        }

        // minutes are zero-padded unless they lead the string (no hours shown)
        if (numberOfMinutes < 10 && numberOfHours != 0) {
            counterStr.append("0" + (numberOfMinutes) + ":");
        } else {
            counterStr.append((numberOfMinutes) + ":");
        }

        if (numberOfSeconds < 10) {
            counterStr.append("0" + (numberOfSeconds));
        } else {
            counterStr.append((numberOfSeconds));
        }

        return counterStr.toString();
    }

    /**
     * Seconds are dropped. Minutes from 1 to 9 are padded even when there are no hours, and zero
     * minutes print as "0". Example: 3725 gives "1" + hour text + " " + "02" + minute text.
     * Context is needed to read the string resources.
     */
    public static String getStringTime(Context context, int counter) {
        StringBuffer counterStr = new StringBuffer();
        int numberOfHours = counter % 86400 / 3600;
        int numberOfMinutes = (counter % 86400) % 3600 / 60;
        int numberOfSeconds = ((counter % 86400) % 3600) % 60;

        if (numberOfHours != 0) {
            counterStr.append(numberOfHours + context.getString(R.string.hour)+ " ");
        }

        if (numberOfMinutes < 10 && numberOfMinutes != 0) {
            counterStr.append("0" + (numberOfMinutes) + context.getString(R.string.m));
        } else {
            counterStr.append((numberOfMinutes) + context.getString(R.string.m));
        }

        return counterStr.toString();
    }
}
