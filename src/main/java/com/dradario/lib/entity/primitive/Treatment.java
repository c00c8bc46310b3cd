/*
 * Holds one consultation: the other party's nickname, the amount as text, the start time in
 * seconds, and two int flags where 1 means set. Only is_over and is_like have setters, so they are
 * the only fields that can change after the object is built.
 */
package com.dradario.lib.entity.primitive;

import java.io.Serializable;

/**
 * One consultation between a patient and a doctor (keys "treatment" / "treatments").
 */
public class Treatment implements Serializable {
    private String id;
    /** 对方的昵称：医生看到病友的，病友看到医生的 **/
    private String nickname;
    /** 金额（元） **/
    private String amount;
    /** 开始时间（秒） **/
    private long start_date;
    /** 1 = 已结束 **/
    private int is_over;
    /** 1 = 已赞 **/
    private int is_like;
    private String patient_id;
    private String doctor_id;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAmount() {
        return amount;
    }

    public long getStart_date() {
        return start_date;
    }

    public int getIs_over() {
        return is_over;
    }

    public void setIs_over(int is_over) {
        this.is_over = is_over;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Camel-case getter for the snake-case field patient_id; getDoctorId matches doctor_id the
     * same way.
     */
    public String getPatientId() {
        return patient_id;
    }

    public String getDoctorId() {
        return doctor_id;
    }
}
