/*
 * Formats dates for course selection: it gives a weekday label for a yyyy-MM-dd string and the
 * list of seven days starting today.
 */
package com.velbedex.wadesport.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日期处理
 */
public class DateProcessingClass {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 可选的课程日期天数(含今天)
     */
    private static final int DAYS = 7;

    /**
     * 得到以yyyy-MM-dd开头的日期是星期几，如"周三"(两个字)，无法解析时返回""
     */
    public static String dateProcessingGetWeek(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEKS. A
        // Wednesday gives 4, which maps to 周三.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 得到从今天起的可选日期(yyyy-MM-dd)，今天在最前
     */
    public static List<String> getCourseDates() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        List<String> dates = new ArrayList<String>();
        for (int i = 0; i < DAYS; i++) {
            dates.add(format.format(calendar.getTime()));
            // Adding to DAY_OF_MONTH rolls over into the next month or year, so the 31st is
            // followed by the 1st.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
