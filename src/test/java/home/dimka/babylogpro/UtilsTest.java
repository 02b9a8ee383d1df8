/*
 * Checks Utils' two formatters of a second count, one for a running timer and one for a duration
 * label, each against worked values.
 */
package home.dimka.babylogpro;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import home.dimka.babylogpro.managers.Utils;

public class UtilsTest extends ServerTest {

    @Test
    public void timeStrings() {
        // Timer: minutes lead unpadded without hours, padded after them; seconds always two digits; whole days dropped.
        assertEquals("0:00", Utils.getStringCounter(0));
        assertEquals("0:09", Utils.getStringCounter(9));
        assertEquals("5:07", Utils.getStringCounter(307));
        assertEquals("12:34", Utils.getStringCounter(754));
        assertEquals("1:00:05", Utils.getStringCounter(3605));
        assertEquals("2:10:00", Utils.getStringCounter(7800));
        // 90061 is one day plus 3661 s; the day is dropped, leaving 1:01:01.
        assertEquals("1:01:01", Utils.getStringCounter(90061));

        // Duration: hours and minutes only, minutes 1 to 9 padded.
        Context context = RuntimeEnvironment.getApplication();
        // 59 s is under a minute and is cut down to "0м".
        assertEquals("0м", Utils.getStringTime(context, 59));
        assertEquals("05м", Utils.getStringTime(context, 300));
        assertEquals("45м", Utils.getStringTime(context, 2700));
        assertEquals("1ч 0м", Utils.getStringTime(context, 3600));
        // 7265 s is 2 h, 1 min and 5 s; the seconds are dropped and the single minute is padded.
        assertEquals("2ч 01м", Utils.getStringTime(context, 7265));
        // The extra day is dropped, leaving 5400 s, which is 1 h 30 min.
        assertEquals("1ч 30м", Utils.getStringTime(context, 86400 + 5400));
    }
}
