/*
 * Checks TimeFormat.format on milliseconds: 65999 gives 1:05, so partial seconds are dropped;
 * 3725000 shows hours, while 3599000 does not.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatTest {

    @Test
    public void formatsMinutesAndHours() {
        assertEquals("0:00", TimeFormat.format(0));
        assertEquals("1:05", TimeFormat.format(65999));
        assertEquals("59:59", TimeFormat.format(3599000));
        assertEquals("1:02:05", TimeFormat.format(3725000));
    }
}
