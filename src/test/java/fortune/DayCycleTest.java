/*
 * Checks that DayCycle.dayOfCycle counts whole days in a cycle of 110 that starts on 1 September
 * 2025: the hour does not count, so the 4th at 05:00 gives 3, the day before the start wraps back
 * to 109, and 110 days on gives 0 again.
 */
package fortune;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DayCycleTest {

    private static Calendar day(int year, int month, int date, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, date, hour, 0, 0);
        return c;
    }

    @Test
    public void cycleWrapsBothWays() {
        assertEquals(0, DayCycle.dayOfCycle(day(2025, Calendar.SEPTEMBER, 1, 0)));
        assertEquals(3, DayCycle.dayOfCycle(day(2025, Calendar.SEPTEMBER, 4, 5)));
        assertEquals(109, DayCycle.dayOfCycle(day(2025, Calendar.AUGUST, 31, 0)));
        Calendar later = day(2025, Calendar.SEPTEMBER, 1, 0);
        later.add(Calendar.DATE, 110);
        assertEquals(0, DayCycle.dayOfCycle(later));
    }
}
