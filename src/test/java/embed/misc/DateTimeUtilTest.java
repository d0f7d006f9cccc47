package embed.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateTimeUtilTest {
    @Test
    void dateTimeStringOfACalendar() {
        assertEquals("2026-12-17 3:4:5", DateTimeUtil.getDateTimeString(new GregorianCalendar(2026, 11, 17, 15, 4, 5)));
    }
}
