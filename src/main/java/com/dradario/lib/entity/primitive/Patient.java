/*
 * Holds a patient's profile as read-only strings: the same location and intro fields as Doctor,
 * without prices or hospital. Being Serializable, a Patient can go into a Bundle or Intent extra
 * whole.
 */
package com.dradario.lib.entity.primitive;

import java.io.Serializable;

/**
 * A patient as the patient list and detail replies send it (keys "patient" / "patients").
 */
public class Patient implements Serializable {
    private String id;
    private String nickname;
    private String avatar_url;
    private String nationality;
    private String subject;
    private String province;
    private String city;
    private String intro;

    /**
     * The id MainActivity puts in the Bundle for the patient detail screen.
     */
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
}
