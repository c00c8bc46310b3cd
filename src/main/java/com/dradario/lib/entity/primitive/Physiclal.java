/*
 * Holds one reading as numbers: both pressures and heart rate as ints, and the measure date as a
 * long in seconds.
 */
package com.dradario.lib.entity.primitive;

import java.io.Serializable;

/**
 * One blood-pressure / heart-rate reading of a patient (key "physiclals").
 */
public class Physiclal implements Serializable {
    private String id;
    private String patient_id;
    /** 高压（mmHg） **/
    private int high_pressure;
    /** 低压（mmHg） **/
    private int low_pressure;
    /** 心率（次/分） **/
    private int heart_rate;
    /** 测量日期（秒） **/
    private long measure_date;

    public int getHigh_pressure() {
        return high_pressure;
    }

    public int getLow_pressure() {
        return low_pressure;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    /**
     * Seconds, not milliseconds: BaseChartView sorts by this value and multiplies it by 1000
     * before formatting the date.
     */
    public long getMeasure_date() {
        return measure_date;
    }
}
