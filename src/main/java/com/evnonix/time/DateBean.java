package com.evnonix.time;

/**
 * One day offered by the passenger's ride time picker: its label ("今天", "明天", "后天") and the
 * start of that day in milliseconds.
 */
public class DateBean {
    public String date;
    public long millis;

    public DateBean(String date, long millis) {
        this.date = date;
        this.millis = millis;
    }
}
