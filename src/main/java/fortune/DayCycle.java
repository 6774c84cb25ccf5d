package fortune;

import java.util.Calendar;

public class DayCycle {
    private static final long MILLIS_OF_DAY = 24L * 60 * 60 * 1000;

    public static int currentDayOfCycle() {
            Calendar today = Calendar.getInstance();  // 当前天

            return dayOfCycle(today);
        }
    
        /**
         * 计算指定日期属于110天循环中的哪一天 (0-109)
         * @param date 指定的日历日期
         * @return 循环中的天数序号 (0-109)
         */
    public static int dayOfCycle(Calendar date) {
            // 循环起始日期：2025/9/1
            long startMillis = cycleStart().getTimeInMillis();
            long dateMillis = date.getTimeInMillis();
    
            // 计算相差的天数
            long diff = dateMillis - startMillis;
            // Floor division drops the partial day, so 3 days and 5 hours after the start gives
            // 3, and the evening before the start gives -1.
            long days = Math.floorDiv(diff, MILLIS_OF_DAY);
    
            // 计算循环天数：取余110
            int dayOfCycle = (int) (days % 110);
            // Java's % keeps the sign, so -1 day gives -1, which is shifted to 109.
            if (dayOfCycle < 0) {
                dayOfCycle += 110;
            }
    
            return dayOfCycle;
        }

    private static Calendar cycleStart() {
        // 循环起始日期：2025/9/1
        Calendar start = Calendar.getInstance();
        // Clearing first keeps milliseconds at zero, so the start is exactly midnight.
        start.clear();
        start.set(2025, Calendar.SEPTEMBER, 1, 0, 0, 0);
        return start;
    }

    public static int tomorrowDayOfCycle() {
        Calendar tomorrow = Calendar.getInstance();  // 当前天
        tomorrow.add(Calendar.DATE,1);

        return dayOfCycle(tomorrow);
    }
}
