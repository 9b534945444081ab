/*
 * Rewrites a date string laid out by one pattern into the text of another pattern, and converts
 * between Gregorian dates and Julian day numbers. formatDate first finds where each YYYY, MM, DD,
 * HH, MI and SS token sits in the input pattern and cuts a fixed-width field from the same offset
 * of the date. It then replaces the output pattern's masks with those fields one kind at a time,
 * from year down to second, rebuilding the pattern string after each replacement. julianDayOf and
 * fromJulianDay are inverses, and KoreanDate uses them through toJulianDay for its day arithmetic.
 */
package com.quadebex.common.util;

import java.util.Calendar;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class DateFormatter {

    private DateFormatter() {

    }


    /**
     * Returns the rewritten output pattern, trimmed and upper-cased, or an empty string when any
     * of the three arguments is null or empty. Only the first occurrence of each mask is replaced.
     * For date "20240315143005" and input "YYYYMMDDHHMISS", output "YYYY-MM-DD HH24:MI:SS" gives
     * "2024-03-15 14:30:05" and output "DDD, MMM D" gives "FRI, MAR 15". An exception is raised
     * when a mask needs an input field that is absent, when a value is out of range, or when
     * digits cannot be parsed.
     */
    public static final String formatDate(String date, String inputFormat, String outputFormat) {
        String regexp = "YYYYMMDDHHMISS";
        int i = 0, j = 0;
        int loop, result = 0;
        int year_mask_i = -1;
        String year_value = null;
        int year_mask_i_sub = -1;
        int month_mask_i1 = -1, month_mask_i2 = -1, month_mask_i3 = -1, month_mask_i4 = -1;
        String month_value = null;
        String[] MONTH_ABBR = { "", "jan", "feb", "mar", "apr", "may", "jun",
                "jul", "aug", "sep", "oct", "nov", "dec" };
        String[] MONTH_NAME = { "", "january", "february", "march", "april",
                "may", "june", "july", "august", "september", "october",
                "november", "december" };
        int day_mask_i1 = -1, day_mask_i2 = -1, day_mask_i3 = -1, day_mask_i4 = -1;
        String[] WEEKDAY_ABBR = { "sun", "mon", "tue", "wed", "thu", "fri",
                "sat" };
        String[] WEEKDAY_NAME = { "sunday", "monday", "tuesday", "wednesday",
                "thursday", "friday", "saturday" };
        String[] KOREAN_WEEKDAY_SHORT = { "일", "월", "화", "수", "목", "금",
                "토" };
        String[] KOREAN_WEEKDAY_LONG = { "일요일", "월요일", "화요일", "수요일",
                "목요일", "금요일", "토요일" };
        String day_value = null;
        int hour_mask_i24 = -1, hour_mask_i = -1;
        String hour_value = null;
        int minute_mask_i = -1;
        String minute_value = null;
        int second_mask_i = -1;
        String second_value = null;
        int i_year = -1, i_month = -1, i_day = -1, i_hour = -1, i_minute = -1, i_second = -1;
        StringBuffer sbuf;

        try {
            if (date != null && !date.equals("") && inputFormat != null
                    && !inputFormat.equals("") && outputFormat != null && !outputFormat.equals(""))
                ;
            else
                return "";

            // Token offsets come from the upper-cased input pattern, so "yyyymmdd" works as well.
            // The substrings of regexp give YYYY, MM, DD, HH, MI and SS in turn. A token absent
            // from the pattern leaves its offset at -1 and its value null.
            i_year = inputFormat.toUpperCase().indexOf(regexp.substring(0, 4));
            i_month = inputFormat.toUpperCase().indexOf(regexp.substring(4, 6));
            i_day = inputFormat.toUpperCase().indexOf(regexp.substring(6, 8));
            i_hour = inputFormat.toUpperCase().indexOf(regexp.substring(8, 10));
            i_minute = inputFormat.toUpperCase().indexOf(regexp.substring(10, 12));
            i_second = inputFormat.toUpperCase().indexOf(regexp.substring(12, 14));

            if (i_year >= 0) {
                // Each field is read at its token's offset with a fixed width, 4 for the year and
                // 2 for the rest. The date string must therefore line up character for character
                // with the input pattern, and a shorter date makes substring throw.
                year_value = date.substring(i_year, i_year + 4);
            }

            if (i_month >= 0) {
                month_value = date.substring(i_month, i_month + 2);
                // A non-numeric pair makes parseInt throw NumberFormatException, which leaves
                // through the catch at the end like the range errors.
                if (Integer.parseInt(month_value) < 0
                        || Integer.parseInt(month_value) > 12) {
                    throw new Exception(
                            "Month must be a number between 1 and 12.");
                }
            }

            if (i_day >= 0) {
                day_value = date.substring(i_day, i_day + 2);
                if (Integer.parseInt(day_value) < 0
                        || Integer.parseInt(day_value) > 31) {
                    throw new Exception(
                            "Day must be a number between 1 and 31(30,29,28).");
                }
            }

            if (i_hour >= 0) {
                hour_value = date.substring(i_hour, i_hour + 2);
                if (Integer.parseInt(hour_value) < 0
                        || Integer.parseInt(hour_value) > 24) {
                    throw new Exception(
                            "Hour must be a number between 0 and 24.");
                }
            }

            if (i_minute >= 0) {
                minute_value = date.substring(i_minute, i_minute + 2);
                if (Integer.parseInt(minute_value) < 0
                        || Integer.parseInt(minute_value) > 60) {
                    throw new Exception(
                            "Minute must be a number between 0 and 60.");
                }
            }

            if (i_second >= 0) {
                second_value = date.substring(i_second, i_second + 2);
                if (Integer.parseInt(second_value) < 0
                        || Integer.parseInt(second_value) > 60) {
                    throw new Exception(
                            "Second must be a number between 0 and 60.");
                }
            }
            // Masks are matched in upper case, so literal text in the output pattern is
            // upper-cased too. Month and weekday names inserted below are lower case, which keeps
            // later searches for D, M or SS from matching letters inside them, such as the d and m
            // of "december". The final toUpperCase restores the case.
            outputFormat = outputFormat.toUpperCase();
            sbuf = new StringBuffer();

            // YY is sought only when YYYY is absent, because every YYYY also contains YY.
            year_mask_i = outputFormat.indexOf("YYYY");
            if (year_mask_i < 0) {
                year_mask_i_sub = outputFormat.indexOf("YY");
            }
            if (year_mask_i >= 0) {
                if (i_year < 0) {
                    throw new Exception("Input Data has not Year value.");
                }
                sbuf.append(outputFormat.substring(0, year_mask_i));
                sbuf.append(year_value);
                sbuf.append(outputFormat.substring(year_mask_i + 4));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            if (year_mask_i_sub >= 0) {
                if (i_year < 0) {
                    throw new Exception("Input Data has not Year value.");
                }
                sbuf.append(outputFormat.substring(0, year_mask_i_sub));
                // The two-digit year keeps the last two characters: "2024" gives "24".
                sbuf.append(year_value.substring(2, 4));
                sbuf.append(outputFormat.substring(year_mask_i_sub + 2));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            // A single "M" that starts "MI" is the minute mask, not the month.
            month_mask_i1 = outputFormat.indexOf("MMMM");
            // Month masks are tried longest first and only one is used: MMMM, then MMM, then MM,
            // then a lone M, since a shorter mask would otherwise match inside a longer one.
            if (month_mask_i1 < 0) {
                month_mask_i2 = outputFormat.indexOf("MMM");
                if (month_mask_i2 < 0) {
                    month_mask_i3 = outputFormat.indexOf("MM");
                    if (month_mask_i3 < 0) {
                        month_mask_i4 = outputFormat.indexOf("M");
                        // The lone-M search runs while "AM/PM" is still in the pattern. If the
                        // first M found is the one at offset 1 of that marker, the search resumes
                        // five characters past the marker's start, which skips both of its Ms.
                        int ampm_mask_i = outputFormat.indexOf("AM/PM");
                        if (ampm_mask_i >= 0 && month_mask_i4 == ampm_mask_i + 1) {
                            month_mask_i4 = outputFormat.indexOf("M", ampm_mask_i + 5);
                        }
                        if (month_mask_i4 >= 0) {
                            if (outputFormat.indexOf("MI") == month_mask_i4)
                                month_mask_i4 = -1;
                        }
                    }
                }
            }

            if (month_mask_i1 >= 0) {
                if (i_month < 0) {
                    throw new Exception("Input Data has not Month value.");
                }
                sbuf.append(outputFormat.substring(0, month_mask_i1));
                // MONTH_NAME and MONTH_ABBR have an empty entry at index 0 so the month number
                // indexes them directly: "03" gives "march".
                sbuf.append(MONTH_NAME[Integer.parseInt(month_value)]);
                sbuf.append(outputFormat.substring(month_mask_i1 + 4));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            if (month_mask_i2 >= 0) {
                if (i_month < 0) {
                    throw new Exception("Input Data has not Month value.");
                }
                sbuf.append(outputFormat.substring(0, month_mask_i2));
                sbuf.append(MONTH_ABBR[Integer.parseInt(month_value)]);
                sbuf.append(outputFormat.substring(month_mask_i2 + 3));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            if (month_mask_i3 >= 0) {
                if (i_month < 0) {
                    throw new Exception("Input Data has not Month value.");
                }
                sbuf.append(outputFormat.substring(0, month_mask_i3));
                sbuf.append(month_value);
                sbuf.append(outputFormat.substring(month_mask_i3 + 2));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            if (month_mask_i4 >= 0) {
                if (i_month < 0) {
                    throw new Exception("Input Data has not Month value.");
                }
                sbuf.append(outputFormat.substring(0, month_mask_i4));
                // A lone M drops the leading zero: "03" becomes "3", while "11" stays whole.
                if (Integer.parseInt(month_value) < 10) {
                    sbuf.append(month_value.substring(1, 2));
                } else {
                    sbuf.append(month_value);
                }
                sbuf.append(outputFormat.substring(month_mask_i4 + 1));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            // JJJ is the day of the year, passed to StringUtil.lpad with width 3 and "0". For
            // 2024-03-15 it is 31 + 29 + 15 = 75, written "075". It needs year, month and day in
            // the input.
            int bymonth_i_day_of_year = outputFormat.indexOf("JJJ");
            if (bymonth_i_day_of_year >= 0) {
                if (i_year < 0 || i_month < 0 || i_day < 0) {
                    throw new Exception(
                            "Input Data has not enough Calendar Information.");
                }
                Calendar bymonth_i_cal = Calendar.getInstance();
                bymonth_i_cal.set(Integer.parseInt(year_value),
                        Integer.parseInt(month_value) - 1,
                        Integer.parseInt(day_value));
                String bymonth_s_day_of_year = StringUtil.lpad(new Integer(
                        bymonth_i_cal.get(Calendar.DAY_OF_YEAR)).toString(), 3,
                        "0");
                sbuf.append(outputFormat.substring(0, bymonth_i_day_of_year));
                sbuf.append(bymonth_s_day_of_year);
                sbuf.append(outputFormat.substring(bymonth_i_day_of_year + 3));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            // Weekday masks are replaced before DD and D, since DDDD and DDD contain those shorter
            // masks. DDD is looked for only when DDDD is absent.
            day_mask_i1 = outputFormat.indexOf("DDDD");
            if (day_mask_i1 < 0) {
                day_mask_i2 = outputFormat.indexOf("DDD");
            }

            if (day_mask_i1 >= 0) {
                if (i_day < 0) {
                    throw new Exception("Input Data has not Day value.");
                }
                sbuf.append(outputFormat.substring(0, day_mask_i1));

                // The weekday comes from a Calendar set to the parsed year, month and day.
                // DAY_OF_WEEK runs from 1 for Sunday, hence the minus one when indexing the name
                // tables.
                Calendar cal = Calendar.getInstance();
                cal.set(Integer.parseInt(year_value),
                        Integer.parseInt(month_value) - 1,
                        Integer.parseInt(day_value));
                String lang_locale = null;
                // The two characters right after the mask may name a language. When fewer than two
                // follow, substring throws, the exception is swallowed and lang_locale stays null,
                // so English names are used.
                try {
                    lang_locale = outputFormat.substring(day_mask_i1 + 4, day_mask_i1 + 6);
                } catch (Exception e) {
                }

                // With a "KR" suffix, as in "DDDDKR", the Korean long name is written and the
                // suffix is dropped along with the mask, hence +6 instead of +4.
                if (lang_locale != null && lang_locale.equalsIgnoreCase("KR")) {
                    sbuf.append(KOREAN_WEEKDAY_LONG[cal
                            .get(Calendar.DAY_OF_WEEK) - 1]);
                    sbuf.append(outputFormat.substring(day_mask_i1 + 6));
                    outputFormat = sbuf.toString();
                    sbuf.delete(0, sbuf.length());
                } else {
                    sbuf.append(WEEKDAY_NAME[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                    sbuf.append(outputFormat.substring(day_mask_i1 + 4));
                    outputFormat = sbuf.toString();
                    sbuf.delete(0, sbuf.length());
                }
            }

            if (day_mask_i2 >= 0) {
                if (i_day < 0) {
                    throw new Exception("Input Data has not Day value.");
                }
                sbuf.append(outputFormat.substring(0, day_mask_i2));

                Calendar cal = Calendar.getInstance();
                cal.set(Integer.parseInt(year_value),
                        Integer.parseInt(month_value) - 1,
                        Integer.parseInt(day_value));
                String lang_locale = null;
                try {
                    lang_locale = outputFormat.substring(day_mask_i2 + 3, day_mask_i2 + 5);
                } catch (Exception e) {
                }

                // Same suffix rule as for DDDD: "DDDKR" gives the short Korean name and consumes
                // five characters.
                if (lang_locale != null && lang_locale.equalsIgnoreCase("KR")) {
                    sbuf.append(KOREAN_WEEKDAY_SHORT[cal
                            .get(Calendar.DAY_OF_WEEK) - 1]);
                    sbuf.append(outputFormat.substring(day_mask_i2 + 5));
                    outputFormat = sbuf.toString();
                    sbuf.delete(0, sbuf.length());
                } else {
                    sbuf.append(WEEKDAY_ABBR[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                    sbuf.append(outputFormat.substring(day_mask_i2 + 3));
                    outputFormat = sbuf.toString();
                    sbuf.delete(0, sbuf.length());
                }
            }

            // D is sought only when DD is absent, as with YY.
            day_mask_i3 = outputFormat.indexOf("DD");
            if (day_mask_i3 < 0) {
                day_mask_i4 = outputFormat.indexOf("D");
            }

            if (day_mask_i3 >= 0) {
                if (i_day < 0) {
                    throw new Exception("Input Data has not Day value.");
                }
                sbuf.append(outputFormat.substring(0, day_mask_i3));
                sbuf.append(day_value);
                sbuf.append(outputFormat.substring(day_mask_i3 + 2));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            if (day_mask_i4 >= 0) {
                if (i_day < 0) {
                    throw new Exception("Input Data has not Day value.");
                }
                sbuf.append(outputFormat.substring(0, day_mask_i4));
                // As with M, a day below 10 loses its leading zero: "05" becomes "5".
                if (Integer.parseInt(day_value) < 10) {
                    sbuf.append(day_value.substring(1, 2));
                } else {
                    sbuf.append(day_value);
                }
                sbuf.append(outputFormat.substring(day_mask_i4 + 1));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            // HH24 is checked first because it contains HH. HH24 copies the hour as read, while HH
            // converts it to a 12-hour clock.
            hour_mask_i24 = outputFormat.indexOf("HH24");
            if (hour_mask_i24 < 0) {
                hour_mask_i = outputFormat.indexOf("HH");
            }

            if (hour_mask_i24 >= 0) {
                if (i_hour < 0) {
                    throw new Exception("Input Data has not Hour value.");
                }
                sbuf.append(outputFormat.substring(0, hour_mask_i24));
                sbuf.append(hour_value);
                sbuf.append(outputFormat.substring(hour_mask_i24 + 4));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            if (hour_mask_i >= 0) {
                if (i_hour < 0) {
                    throw new Exception("Input Data has not Hour value.");
                }
                sbuf.append(outputFormat.substring(0, hour_mask_i));
                // Hours of 12 and above have 12 subtracted and are padded to two digits, so 14
                // becomes "02". Lower hours are copied unchanged.
                if (Integer.parseInt(hour_value) > 11) {
                    sbuf.append(StringUtil.lpad(
                            new Integer(Integer.parseInt(hour_value) - 12)
                                    .toString(), 2, "0"));
                } else {
                    sbuf.append(hour_value);
                }
                sbuf.append(outputFormat.substring(hour_mask_i + 2));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            // AM/PM becomes "PM" when the hour is 12 or more and "AM" otherwise.
            int hh_ap_mask_i = outputFormat.indexOf("AM/PM");

            if (hh_ap_mask_i >= 0) {
                if (i_hour < 0) {
                    throw new Exception("Input Data has not Hour value.");
                }
                sbuf.append(outputFormat.substring(0, hh_ap_mask_i));
                if (Integer.parseInt(hour_value) > 11) {
                    sbuf.append("PM");
                } else {
                    sbuf.append("AM");
                }
                sbuf.append(outputFormat.substring(hh_ap_mask_i + 5));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            // Minutes and seconds are copied as read, two characters each.
            minute_mask_i = outputFormat.indexOf("MI");
            if (minute_mask_i >= 0) {
                if (i_minute < 0) {
                    throw new Exception("Input Data has not Minute value.");
                }
                sbuf.append(outputFormat.substring(0, minute_mask_i));
                sbuf.append(minute_value);
                sbuf.append(outputFormat.substring(minute_mask_i + 2));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            second_mask_i = outputFormat.indexOf("SS");

            if (second_mask_i >= 0) {
                if (i_second < 0) {
                    throw new Exception("Input Data has not Second value.");
                }
                sbuf.append(outputFormat.substring(0, second_mask_i));
                sbuf.append(second_value);
                sbuf.append(outputFormat.substring(second_mask_i + 2));
                outputFormat = sbuf.toString();
                sbuf.delete(0, sbuf.length());
            }

            // Upper-casing here turns inserted names such as "march" into "MARCH", so letters in
            // the result are upper case.
            return outputFormat.trim().toUpperCase();
        } catch (Throwable thrown) {
            // Throwing the result of rethrow lets checked exceptions from the body, such as the
            // Exception instances above, leave this method unwrapped even though it declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Julian day number of the date held by kdate. KoreanDate uses it for day arithmetic.
     */
    public static final int toJulianDay(KoreanDate kdate) {
        return julianDayOf(kdate.getYear(), kdate.getMonth(), kdate.getDay());
    }

    // Julian day number of a Gregorian calendar date.
    public static final int julianDayOf(int year, int month, int day) {
        int result = 0;

        // Integer division truncates toward zero, so (month - 14) / 12 is -1 for January and
        // February and 0 otherwise, which counts those two months as the end of the prior year.
        // For 2000-01-01: a = 6799, then 1461 * 6799 / 4 = 2483334, plus 336, minus 51, plus 1 -
        // 32075 gives 2451545.
        int a = year + 4800 + (month - 14) / 12;
        result = (1461 * (a)) / 4;
        result += (367 * (month - 2 - 12 * ((month - 14) / 12))) / 12;
        result -= (3 * ((year + 4900 + (month - 14) / 12) / 100)) / 4;
        result += day - 32075;

        return result;
    }


    // Gregorian calendar date of a Julian day number.
    public static final Calendar fromJulianDay(int julianDay) {
        int l, n, i, j, day, month, year;
        int p = 0;
        // The steps invert julianDayOf using integer division. For 2451545 they give n = 68, i =
        // 99 and j = 11, hence day 1, month 1 and year 2000.
        p = julianDay + 68569;

        n = (4 * p) / 146097;
        p = p - (146097 * n + 3) / 4;
        i = (4000 * (p + 1)) / 1461001;
        p = p - (1461 * i) / 4 + 31;
        j = (80 * p) / 2447;
        day = p - (2447 * j) / 80;
        p = j / 11;
        month = j + 2 - 12 * p;
        year = 100 * (n - 49) + i + p;

        // The Calendar comes from getInstance, so it uses the default zone and keeps the current
        // time of day. set changes only year, month and date, with the month made 0-based.
        Calendar result = Calendar.getInstance();
        result.set(year, month - 1, day);
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is erased, so the
        // original throwable is thrown unchanged. The method never returns, and its
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
