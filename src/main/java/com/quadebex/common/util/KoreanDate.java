/*
 * Holds a calendar date as year, month and day, fills in fields derived from it, and offers date
 * arithmetic and differences in year, month or day units. Every constructor ends in setDate.
 * setDate replaces zero arguments with the current date's values from the instance calendar, then
 * computes weekday, month length, weekday of the 1st and week-row count, in that order. Day units
 * go through DateFormatter's Julian day functions, while year and month units work on the fields
 * directly.
 */
package com.quadebex.common.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class KoreanDate {
    /**
     * Unit codes for addUnits and difference. They are constant variables, so the switch
     * statements may use them as case labels. Any other unit makes addUnits return null and
     * difference return 0.
     */
    public final int YEAR = 1;

    public final int MONTH = 2;

    public final int DAY = 3;

    private int year;

    private int month;

    private int day;

    private int hour;

    private int minute;

    private int second;

    private int dayOfWeek;

    /**
     * Number of Sunday-first week rows the month spans; see countWeeks.
     */
    private int weekCount;

    private int daysInMonth;

    /**
     * Weekday of the 1st of the month, 0 for Sunday.
     */
    private int firstWeekday;

    final String[] KOREAN_WEEKDAYS = { "일요일", "월요일", "화요일", "수요일",
            "목요일", "금요일", "토요일" };

    final String[] ENGLISH_WEEKDAYS = { "SUN", "MON", "TUE", "WED", "THU",
            "FRI", "SAT" };

    /**
     * Month lengths for a common year, indexed by month - 1. computeDaysInMonth adds the leap day
     * to February.
     */
    final int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30,
            31 };

    /**
     * timeZone and locale are applied only to the Calendars that addUnits builds for year and
     * month units.
     */
    TimeZone timeZone = TimeZone.getTimeZone("Asia/Seoul");

    Locale locale = new Locale("KOREAN", "KOREA");

    /**
     * Field initializers run before the constructor body, so this calendar already holds the
     * construction instant when setDate reads defaults from it.
     */
    Calendar calendar = Calendar.getInstance();

    private int currentYear = calendar.get(Calendar.YEAR);


    /**
     * The constructors taking fewer than three numbers pass zeros down, so missing parts default
     * to today: new KoreanDate(2020) keeps the current month and day.
     */
    public KoreanDate() {
        this(0);
    }

  
    public KoreanDate(int year) {
        this(year, 0);
    }

 
    /**
     * Accepts "yyyyMMdd" or a 10-character form with separators at positions 4 and 7; any
     * character there is skipped. A month above 12 is refused. Only NumberFormatException is
     * wrapped, so a null string is not caught here.
     */
    public KoreanDate(String date) throws DialogButtonListener {
        int year = 0, month = 0, day = 0;
        try {
            if (date.length() == 8) {
                year = Integer.parseInt(date.substring(0, 4));
                month = Integer.parseInt(date.substring(4, 6));
                day = Integer.parseInt(date.substring(6, 8));
            } else if (date.length() == 10) {
                year = Integer.parseInt(date.substring(0, 4));
                month = Integer.parseInt(date.substring(5, 7));
                day = Integer.parseInt(date.substring(8, 10));
            } else {
                throw new DialogButtonListener(
                        "Required Length Error - Date Format Error(8,10 length)");
            }
            if (month > 12) {
                throw new DialogButtonListener("Month Error - Date Format Error(01-12)");
            }

            // A parsed zero, such as month "00", falls back to the current value in setDate.
            setDate(year, month, day);
        } catch (NumberFormatException e) {
            throw new DialogButtonListener("NumberFormatException - "
                    + e.getMessage());
        }
    }


    public KoreanDate(int year, int month) {
        this(year, month, 0);
    }


    /**
     * Takes only year, month and date from calendar, converting its 0-based month.
     */
    public KoreanDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
    }


    public KoreanDate(int year, int month, int day) {
        setDate(year, month, day);
    }


    // A zero argument falls back to the current date's value.
    private void setDate(int year, int month, int day) {
        if (year == 0) {
            this.year = calendar.get(Calendar.YEAR);
        } else {
            this.year = year;
        }
        if (month == 0) {
            this.month = calendar.get(Calendar.MONTH) + 1;
        } else {
            this.month = month;
        }
        if (day == 0) {
            this.day = calendar.get(Calendar.DATE);
        } else {
            this.day = day;
        }

        // The calendar's time-of-day fields are not reset, so hour, minute and second keep the
        // clock reading from construction.
        calendar.set(this.year, this.month - 1, this.day);
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        this.second = calendar.get(Calendar.SECOND);
        // dayOfWeek runs from 0 for Sunday to 6 for Saturday. daysInMonth must be set before
        // countWeeks, which reads it together with dayOfWeek and day.
        this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        this.daysInMonth = computeDaysInMonth();
        this.firstWeekday = computeFirstWeekday();
        this.weekCount = countWeeks();
    }


    public final int getYear() {
        return this.year;
    }


    public final int getMonth() {
        return this.month;
    }


    public final int getDay() {
        return this.day;
    }


    public final int getDaysInMonth() {
        return this.daysInMonth;
    }


    /**
     * Returns a new Calendar count units away from this date; a negative count moves backwards.
     * YEAR sets the shifted year directly, so the lenient Calendar turns 2024-02-29 plus one year
     * into 2025-03-01.
     */
    public final Calendar addUnits(int unit, int count) {
        KoreanDate date = null;
        Calendar result = null;
        int year = this.getYear(), month = this.getMonth(), day = this.getDay(), targetYear, targetMonth, targetDay, loop;
        short sign;
        final int daysInMonth = this.getDaysInMonth();
        switch (unit) {
        case YEAR:
            result = Calendar.getInstance(this.timeZone, this.locale);
            result.set(year + count, month - 1, day);
            break;
        case MONTH:
            targetYear = year;
            targetMonth = month;
            targetDay = day;
            // Works on the sum month + count. A positive sum rolls over 12 into later years:
            // November + 3 = 14 gives February of the next year. A sum of zero or below counts
            // back: February - 3 = -1 gives November of the prior year, and a sum of 0 gives
            // December of the prior year.
            sign = (byte) Math.signum(targetMonth + count);
            if (sign > 0) {
                targetMonth += count;
                targetYear = year + (targetMonth - 1) / 12;
                targetMonth = targetMonth % 12 != 0 ? targetMonth % 12 : 12;
            } else {
                targetMonth = Math.abs(targetMonth + count);
                targetYear = year - (targetMonth / 12 + 1);
                targetMonth = 12 - (targetMonth % 12);
                targetMonth = targetMonth != 0 ? targetMonth : 12;
            }
            // Clamp the day to the length of the target month.
            if (targetDay > 27) {
                if (targetYear != this.year || targetMonth != this.month) {
                    date = new KoreanDate(targetYear, targetMonth, 1);
                    targetDay = Math.min(date.getDaysInMonth(), targetDay);
                }
            }
            result = Calendar.getInstance(this.timeZone, this.locale);
            result.set(targetYear, targetMonth - 1, targetDay);
            break;
        case DAY:
            // Adds count to the Julian day number and converts back, so the conversion handles
            // month and year boundaries.
            int jd = DateFormatter.toJulianDay(this);
            result = DateFormatter.fromJulianDay(jd += count);
            break;
        }
        return result;
    }


    public final int difference(int unit, Calendar calendar) {
        KoreanDate kdate = new KoreanDate(calendar);
        return difference(unit, kdate);
    }


    /**
     * Returns how far kdate lies after this date, positive when kdate is later.
     */
    public final int difference(int unit, KoreanDate kdate) {
        int result = 0, year = this.getYear(), month = this.getMonth(), day = this
                .getDay(), otherYear = kdate.getYear(), otherMonth = kdate.getMonth(), otherDay = kdate
                .getDay(), loop;
        final int daysInMonth = this.getDaysInMonth();
        int otherDaysInMonth;

        Calendar calendar = Calendar.getInstance();
        calendar.set(otherYear, otherMonth - 1, otherDay);
        otherDaysInMonth = kdate.computeDaysInMonth();

        switch (unit) {
        // Counts whole years. The plain year difference loses one when this date's month falls
        // later than kdate's, or when the months match and this date's day is later, unless kdate
        // is on the last day of its month. So 2020-02-29 to 2021-02-28 counts as 1.
        case YEAR:
            result = calendar.get(Calendar.YEAR) - year;
            if (month > calendar.get(Calendar.MONTH) + 1)
                result--;
            else if ((month == (calendar.get(Calendar.MONTH) + 1))
                    && (day > calendar.get(Calendar.DATE))) {
                if (otherDaysInMonth > calendar.get(Calendar.DATE))
                    result--;
            }
            break;
        // Counts whole months with the same last-day rule: 2024-01-31 to 2024-02-29 counts as 1,
        // because the 29th ends February 2024.
        case MONTH:
            result = (calendar.get(Calendar.YEAR) - year)
                    * 12
                    + ((calendar.get(Calendar.MONTH) + 1) - month);
            if (day > calendar.get(Calendar.DATE)) {
                if (otherDaysInMonth > calendar.get(Calendar.DATE))
                    result--;
            }
            break;
        case DAY:
            int jd1 = DateFormatter.toJulianDay(this);
            int jd2 = DateFormatter.toJulianDay(kdate);
            result = jd2 - jd1;
            break;
        }
        return result;
    }


    /**
     * month must be 1 to 12 for the table index.
     */
    private int computeDaysInMonth() {
        int days = DAYS_PER_MONTH[this.month - 1];
        if (this.month == 2) {
            if (isLeapYear()) {
                days++;
            }
        }
        return days;
    }


    private int computeFirstWeekday() {
        return weekdayOf(1);
    }


    // Zeller-style weekday of the given day in this month (0 = Sunday).
    private int weekdayOf(int day) {
        // March counts as month 1, and January and February as months 11 and 12 of the prior year.
        // For 2024-03-01 the sum 1 + 2 - 40 + 24 + 6 + 5 gives -2, which maps to 5, Friday.
        int weekday = day;
        int shiftedMonth = month - 2, yearOfCentury, century;
        if (shiftedMonth <= 0)
            shiftedMonth += 12;
        yearOfCentury = shiftedMonth > 10 ? year - 1 : year;
        century = yearOfCentury / 100;
        yearOfCentury -= 100 * century;
        weekday += (int) (2.6 * shiftedMonth - 0.2);
        weekday -= 2 * century;
        weekday += yearOfCentury;
        weekday += (yearOfCentury / 4);
        weekday = (int) (weekday + century / 4.0);
        // Java's % keeps the sign of a negative operand, so a negative total is first moved into
        // range: -2 becomes 5.
        if (weekday < 0)
            weekday = 7 - (-1 * weekday) % 7;
        return weekday % 7;
    }


    /**
     * Counts this day's week row plus the rows before and after it, each rounded up. day -
     * dayOfWeek - 1 is the number of days before this week's Sunday, and daysInMonth - day - 6 +
     * dayOfWeek the number after its Saturday. For 2024-03-15, a Friday in a 31-day month, 9 days
     * before give 2 rows and 15 after give 3, so 6 in all.
     */
    private int countWeeks() {
        int count = 1;

        if ((day - dayOfWeek - 1) > 0) {
            count += (day - dayOfWeek - 1) / 7;
            if (((day - dayOfWeek - 1) % 7) != 0)
                count++;
        }
        if ((daysInMonth - day - 6 + dayOfWeek) > 0) {
            count += (daysInMonth - day - 6 + dayOfWeek) / 7;
            if (((daysInMonth - day - 6 + dayOfWeek) % 7) != 0)
                count++;
        }

        return count;
    }


    /**
     * Applies the Gregorian rule after 1582. Up to 1582 every fourth year is leap, so 1500 counts
     * as leap, 1900 does not and 2000 does.
     */
    public final boolean isLeapYear() {
        if (year % 400 == 0)
            return true;
        if (year > 1582)
            if (year % 100 == 0)
                return false;
        return (year % 4 == 0);
    }
}
