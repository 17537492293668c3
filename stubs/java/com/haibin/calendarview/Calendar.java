/*
 * Stand-in for haibin CalendarView's Calendar day (the library is not served here), written from
 * this app's callers so far: a day with a year, a 1-based month and a day of the month, settable
 * one by one after the no-argument constructor.
 */
package com.haibin.calendarview;

public class Calendar {

    private int year;
    private int month;
    private int day;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 for January. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
