/*
 * Holds the signed-in account in string fields, each with a plain getter and setter. These cover a
 * session token, a separate rongcloud_token, profile and contact details, the two prices, the
 * balance in remaining, and bank-card details. Because every field has a setter, an object can be
 * filled one field at a time as well as from a reply. Only getAvatar_url_medium derives a value:
 * it turns avatar_url into a thumbnail URL and leaves everything else untouched.
 */
package com.dradario.lib.entity.primitive;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The signed-in user as the login and signup replies send it (key "user"). AccountManager stores
 * every field as its own preference entry. All fields are strings.
 */
public class User implements Serializable {
    /**
     * Session token, kept apart from rongcloud_token; each has its own getter and setter.
     */
    private String token;
    private String id;
    private String email;
    private String nickname;
    private String avatar_url;
    private String gender;
    private String nationality;
    private String subject;
    private String province;
    private String city;
    private String intro;
    private String mobile;
    private String qq;
    private String skype;
    private String website;
    private String rongcloud_token;
    /**
     * Prices and remaining are strings like every other field here, so any sum or comparison must
     * parse them first.
     */
    private String ordinary_price;
    private String emergency_price;
    private String remaining;
    private String bank_card_name;
    /**
     * A string, so leading zeros in a card number are kept.
     */
    private String bank_card_no;
    private String identify;

    /**
     * The avatar as a medium-size thumbnail: Qiniu's imageView2 parameters are appended to
     * avatar_url. An empty avatar_url gives "", and a URL that already has a query is returned as is.
     */
    public String getAvatar_url_medium() {
        // isEmpty is also true for null, so a missing avatar_url returns "" rather than null.
        if (TextUtils.isEmpty(avatar_url)) {
            return "";
        }
        // Any "?" counts, wherever it appears. For example, "a.jpg?x=1" comes back unchanged, so a
        // second "?" is never added.
        if (avatar_url.contains("?")) {
            return avatar_url;
        }
        // For example, "a.jpg" becomes "a.jpg?imageView2/1/w/200/h/200", asking for width 200 and
        // height 200.
        return avatar_url + "?imageView2/1/w/200/h/200";
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRongcloud_token() {
        return rongcloud_token;
    }

    public void setRongcloud_token(String rongcloud_token) {
        this.rongcloud_token = rongcloud_token;
    }

    public String getOrdinary_price() {
        return ordinary_price;
    }

    public void setOrdinary_price(String ordinary_price) {
        this.ordinary_price = ordinary_price;
    }

    public String getEmergency_price() {
        return emergency_price;
    }

    public void setEmergency_price(String emergency_price) {
        this.emergency_price = emergency_price;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public String getBank_card_name() {
        return bank_card_name;
    }

    public void setBank_card_name(String bank_card_name) {
        this.bank_card_name = bank_card_name;
    }

    public String getBank_card_no() {
        return bank_card_no;
    }

    public void setBank_card_no(String bank_card_no) {
        this.bank_card_no = bank_card_no;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
