/*
 * Counts the calendar days between two dates using the day of the year in the default time zone,
 * ignoring the time of day; the result is positive when date2 is later.
 */
package com.brirelio.baselib.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    /**
     * 计算两个时间相差多少天
     *
     * @param date1 date1
     * @param date2 date2
     * @return int
     */
    public static int getBetweenDay(Date date1, Date date2) {

        int day1, day2;
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        // Only the date part counts, so 23:59 on one day and 00:01 on the next are one day apart.
        day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        day2 = calendar2.get(Calendar.DAY_OF_YEAR);

        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
        //不同一年
        if (year1 != year2) {
            // The year loop below counts forward only, so a later date1 is counted the other way round.
            if (year1 > year2) {
                return -getBetweenDay(date2, date1);
            }

            int timeDistance = 0;
            // Adds the full length of every year from year1 up to but not including year2, then
            // the day-of-year difference. For day 365 of a non-leap year to day 1 of the next
            // year: 365 + (1 - 365) = 1.
            for (int i = year1; i < year2; i++) {
                // Gregorian rule: divisible by 4, except centuries, unless divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {//闰年
                    timeDistance += 366;
                } else { //不是闰年
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else { //同一年
            return day2 - day1;
        }
    }
}
