/*
 * Holds a doctor's public profile as read-only strings, with nothing settable after the object is
 * built. Both prices stay text in yuan and are never parsed here, so a caller that compares or
 * adds them must convert them and handle null or bad text. Hospital name and level sit alongside
 * the location and intro fields.
 */
package com.dradario.lib.entity.primitive;

import java.io.Serializable;

/**
 * A doctor as the doctor list, search and detail replies send it (keys "doctor" / "doctors").
 */
public class Doctor implements Serializable {
    /**
     * Kept as a string, like every id in these entities.
     */
    private String id;
    private String nickname;
    private String avatar_url;
    private String nationality;
    private String subject;
    private String province;
    private String city;
    private String intro;
    /** 普通咨询价格（元） **/
    private String ordinary_price;
    /** 紧急咨询价格（元） **/
    private String emergency_price;
    private String hospital_name;
    private String hospital_level;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getNationality() {
        return nationality;
    }

    public String getSubject() {
        return subject;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getIntro() {
        return intro;
    }

    /**
     * Returns the price text exactly as stored, with no parsing, rounding or currency sign.
     */
    public String getOrdinary_price() {
        return ordinary_price;
    }

    public String getEmergency_price() {
        return emergency_price;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getHospital_level() {
        return hospital_level;
    }
}
