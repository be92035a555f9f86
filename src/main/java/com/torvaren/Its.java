/*
 * Prints sample output from TimeUtils and java.util.Calendar to standard output. main prints the
 * values TimeUtils.getTime gives for codes 0 to 6, first from the clock and then from a fixed
 * 14-digit string along with matching getToTime end values, and then calls testCalendar.
 * testCalendar prints six one-day ranges that step back a week at a time. test reports a list's
 * size before and after clearing it.
 */
package com.torvaren;

import com.torvaren.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class Its {

    public static void main(String[] args) {
        System.out.println("test");
        String currTime = TimeUtils.getCurrentTimeString();
        System.out.println("current  Time: " + currTime);
        // The seven codes are printed below under the labels curr, min05, min15, hour, day, month
        // and year; what each code computes is up to TimeUtils.
        String currMin = TimeUtils.getTime(0);
        String min05 = TimeUtils.getTime(1);
        String min15 = TimeUtils.getTime(2);
        String min60 = TimeUtils.getTime(3);
        String day = TimeUtils.getTime(4);
        String month = TimeUtils.getTime(5);
        String year = TimeUtils.getTime(6);
        System.out.println("current  curr: " + currMin);
        System.out.println("current min05: " + min05);
        System.out.println("current min15: " + min15);
        System.out.println("current  hour: " + min60);
        System.out.println("current   day: " + day);
        System.out.println("current month: " + month);
        System.out.println("current  year: " + year);
        System.out.println("==================");
        // A fixed input makes this second pass print the same text on every run, unlike the
        // clock-based first pass.
        String param = "20210201123156";
        currMin = TimeUtils.getTime(param, 0);
        min05 = TimeUtils.getTime(param, 1);
        min15 = TimeUtils.getTime(param, 2);
        min60 = TimeUtils.getTime(param, 3);
        day = TimeUtils.getTime(param, 4);
        month = TimeUtils.getTime(param, 5);
        year = TimeUtils.getTime(param, 6);
        // Each end value is built from its start value with the same code, so the printed pairs
        // line up; code 0 gets no end value.
        String min05To = TimeUtils.getToTime(min05, 1);
        String min15To = TimeUtils.getToTime(min15, 2);
        String min60To = TimeUtils.getToTime(min60, 3);
        String dayTo = TimeUtils.getToTime(day, 4);
        String monthTo = TimeUtils.getToTime(month, 5);
        String yearTo = TimeUtils.getToTime(year, 6);
        System.out.println("current param: " + param);
        System.out.println("==================");
        System.out.println("current  curr: " + currMin);
        System.out.println("current min05: " + min05 + " ~ " + min05To);
        System.out.println("             : " + min05To);
        System.out.println("current min15: " + min15 + " ~ " + min15To);
        System.out.println("             : " + min15To);
        System.out.println("current  hour: " + min60 + " ~ " + min60To);
        System.out.println("             : " + min60To);
        System.out.println("current   day: " + day + " ~ " + dayTo);
        System.out.println("             : " + dayTo);
        System.out.println("current month: " + month + " ~ " + monthTo);
        System.out.println("             : " + monthTo);
        System.out.println("current  year: " + year + " ~ " + yearTo);
        System.out.println("             : " + yearTo);
        // Prints characters 8 to 11 of param, which here are 1231.
        System.out.println(param + ".substring(8, 12) = " + param.substring(8, 12));
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
        for (int ii = 0; ii < 10; ii++) {

        }
        testCalendar();

    }

    public static void testCalendar() {
        Calendar cal = Calendar.getInstance();
        // Ordinal of today's weekday within the month: any day from the 8th to the 14th gives 2.
        int nn = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        System.out.println("DAY_OF_WEEK_IN_MONTH: " + nn);
        Calendar calFrom = Calendar.getInstance();
        Calendar calTo = Calendar.getInstance();
        calFrom.add(Calendar.DAY_OF_MONTH, -1);
        calTo.add(Calendar.DAY_OF_MONTH, 0);
        calFrom.set(Calendar.HOUR_OF_DAY, 0);
        calFrom.set(Calendar.MINUTE, 0);
        calFrom.set(Calendar.SECOND, 0);
        calTo.set(Calendar.HOUR_OF_DAY, 0);
        calTo.set(Calendar.MINUTE, 0);
        calTo.set(Calendar.SECOND, 0);
        // Each pass clones these afresh; shifting calFrom in place would stack the offsets,
        // putting week 2 at 21 days back instead of 14.
        Calendar calFromOri = (Calendar) calFrom.clone();
        Calendar calToOri = (Calendar) calTo.clone();
        int day = calFrom.get(Calendar.DAY_OF_MONTH);
        System.out.println("day ==>  " + day);
        int period = 5;
        // period rises from 5 to 6 at week 4, so weeks 0 to 5 run; week 6 would need a day above
        // 42, so exactly six ranges always print.
        for (int week = 0;; week = week + 1) {
            if (week < period || (day - week * 7) > 0) {
                calFrom = (Calendar) calFromOri.clone();
                calTo = (Calendar) calToOri.clone();
                calFrom.add(Calendar.DAY_OF_MONTH, -(week * 7));
                calTo.add(Calendar.DAY_OF_MONTH, -(week * 7));
                // Moves the end from midnight to 23:59:59 of the shifted day, so each range spans
                // one whole day: yesterday, then the same weekday 7, 14 and on up to 35 days
                // earlier.
                calTo.add(Calendar.SECOND, -1);


                String YMD = new SimpleDateFormat("yyyyMMdd").format(calFrom.getTime());
                String strFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calFrom.getTime());
                String strTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calTo.getTime());
                System.out.println(YMD + " , " + strFrom + "  ==>  " + strTo);
                if (week == 4) period = period + 1;
            } else {
                break;
            }
        }
    }

    /**
     * Empties the caller's own list, which stays empty afterwards; a null list throws
     * NullPointerException at size.
     */
    public static void test(List<Test> testList) {
        System.out.println("Before: " + testList.size());
        testList.clear();
        System.out.println(" After: " + testList.size());
    }
}
