/*
 * Parses a server timestamp with a six-digit fraction; the expected epoch value ends in 692, so
 * .692000 is read as 692 milliseconds, not 692000.
 */
package com.pelnenix.tutors.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Dates in the server's microsecond form. */
@RunWith(RobolectricTestRunner.class)
public class DateDeserializerTest {

    @Test
    public void aSixDigitFractionIsReadAsMicroseconds() {
        assertEquals(1423671877692L, DateDeserializer.fromString("2015-02-11T16:24:37.692000+0000").getTime());
    }
}
