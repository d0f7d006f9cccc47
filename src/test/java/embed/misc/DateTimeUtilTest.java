/*
 * Checks the text formats of DateTimeUtil for the database and for display. The calendar months
 * count from 0, so 11 is December.
 */
package embed.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateTimeUtilTest {
    @Test
    void dateTimeStringOfACalendar() {
        // getDateTimeString of a calendar uses a 12-hour clock and no zero padding: 15:04:05
        // becomes 3:4:5.
        assertEquals("2026-12-17 3:4:5", DateTimeUtil.getDateTimeString(new GregorianCalendar(2026, 11, 17, 15, 4, 5)));
    }

    @Test
    void fixedDatesForTheDatabaseAndForPeople() {
        Date date = new GregorianCalendar(2026, 11, 7, 15, 4, 5).getTime();
        // The database forms pad with zeros and use a 24-hour clock, whether built from numbers or
        // from a Date.
        assertEquals("2026-12-07 15:04:05", DateTimeUtil.getDateTimeForDB(2026, 11, 7, 15, 4, 5));
        assertEquals("2026-12-07 15:04:05", DateTimeUtil.getDateTimeForDB(date));
        // getDateTimeString of a Date pads with zeros but still uses a 12-hour clock, so it gives
        // 03:04:05.
        assertEquals("2026-12-07 03:04:05", DateTimeUtil.getDateTimeString(date));
        assertEquals("15:04:05", DateTimeUtil.getTimeForDB(date));
        assertEquals("09:08:07", DateTimeUtil.getTimeForDB(9, 8, 7));
    }
}
