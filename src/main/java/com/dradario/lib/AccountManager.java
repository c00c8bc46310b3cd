/*
 * Keeps the signed-in user's profile as separate string-keyed entries through
 * SharedPreferencesUtils, one key per User field, so any instance built on a Context sees the same
 * stored account. saveAccount writes the User taken from a UserModel and then calls
 * RongCloudUtils.login. clearAccount overwrites every key with an empty string, and getAccount
 * rebuilds a User by reading each key with "" as the default. The single-value getters each read
 * one key, and isLogin treats a non-empty stored id as signed in, so clearing the account is also
 * what makes the user count as logged out.
 */
package com.dradario.lib;

import android.content.Context;
import android.text.TextUtils;

import com.dradario.lib.entity.model.UserModel;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.utils.LogUtils;
import com.dradario.lib.utils.RongCloudUtils;
import com.dradario.lib.utils.SharedPreferencesUtils;

public class AccountManager {
    /**
     * Each constant is the storage key for one User field. saveUser, clearAccount and getAccount
     * all use the same set of keys, so a new field needs a key and a line in all three methods.
     */
    private static final String TOKEN = "token";
    private static final String ID = "id";
    private static final String EMAIL = "email";
    private static final String NICKNAME = "nickname";
    private static final String AVATAR_URL = "avatar_url";
    private static final String GENDER = "gender";
    private static final String NATIONALITY = "nationality";
    private static final String SUBJECT = "subject";
    private static final String PROVINCE = "province";
    private static final String CITY = "city";
    private static final String INTRO = "intro";
    private static final String MOBILE = "mobile";
    private static final String QQ = "qq";
    private static final String SKYPE = "skype";
    private static final String WEBSITE = "website";
    private static final String RONGCLOUD_TOKEN = "rongcloud_token";
    private static final String ORDINARY_PRICE = "ordinary_price";
    private static final String EMERGENCY_PRICE = "emergency_price";
    private static final String REMAINING = "remaining";
    private static final String BANK_CARD_NAME = "bank_card_name";
    private static final String BANK_CARD_NO = "bank_card_no";
    private static final String IDENTIFY = "identify";
    /**
     * Used only to reach the stored values and for the RongCloud login; the instance holds no
     * other state.
     */
    private Context context;

    /**
     * Builds a fresh instance on every call instead of caching one, which works because all
     * account state lives in the stored preferences.
     */
    public static AccountManager getInstance(Context context) {
        return new AccountManager(context);
    }

    public AccountManager(Context context) {
        this.context = context;
    }

    /**
     * Saves the user first and only then starts the RongCloud login, so the login runs after the
     * new values, including the RongCloud token, have been written. saveUser catches its own
     * exceptions, so this catch sees only failures from model.getUser(), such as a null model, or
     * from the login call.
     */
    public void saveAccount(UserModel model) {
        try {
            saveUser(model.getUser());
            RongCloudUtils.login(context);
            LogUtils.i("User保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("User保存失败");
        }
    }

    /** 保存账户信息 **/
    public void saveUser(User user) {
        // Writes all 22 fields in order, one setParam call each. If a call throws partway, the
        // later keys are skipped while the earlier ones keep their new values, so the stored
        // account can mix old and new fields. With a null user the first getter throws and nothing
        // is written.
        try {
            SharedPreferencesUtils.setParam(context, TOKEN, user.getToken());
            SharedPreferencesUtils.setParam(context, ID, user.getId());
            SharedPreferencesUtils.setParam(context, EMAIL, user.getEmail());
            SharedPreferencesUtils.setParam(context, NICKNAME, user.getNickname());
            SharedPreferencesUtils.setParam(context, AVATAR_URL, user.getAvatar_url());
            SharedPreferencesUtils.setParam(context, GENDER, user.getGender());
            SharedPreferencesUtils.setParam(context, NATIONALITY, user.getNationality());
            SharedPreferencesUtils.setParam(context, SUBJECT, user.getSubject());
            SharedPreferencesUtils.setParam(context, PROVINCE, user.getProvince());
            SharedPreferencesUtils.setParam(context, CITY, user.getCity());
            SharedPreferencesUtils.setParam(context, INTRO, user.getIntro());
            SharedPreferencesUtils.setParam(context, MOBILE, user.getMobile());
            SharedPreferencesUtils.setParam(context, QQ, user.getQq());
            SharedPreferencesUtils.setParam(context, SKYPE, user.getSkype());
            SharedPreferencesUtils.setParam(context, WEBSITE, user.getWebsite());
            SharedPreferencesUtils.setParam(context, RONGCLOUD_TOKEN, user.getRongcloud_token());
            SharedPreferencesUtils.setParam(context, ORDINARY_PRICE, user.getOrdinary_price());
            SharedPreferencesUtils.setParam(context, EMERGENCY_PRICE, user.getEmergency_price());
            SharedPreferencesUtils.setParam(context, REMAINING, user.getRemaining());
            SharedPreferencesUtils.setParam(context, BANK_CARD_NAME, user.getBank_card_name());
            SharedPreferencesUtils.setParam(context, BANK_CARD_NO, user.getBank_card_no());
            SharedPreferencesUtils.setParam(context, IDENTIFY, user.getIdentify());
            LogUtils.i("User保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("User保存失败");
        }
    }

    /** 清除账户信息 **/
    public void clearAccount() {
        // Writes "" instead of removing keys. Afterwards getAccount returns a User whose fields
        // are all empty strings rather than null, and isLogin returns false because the id is
        // empty. A failure partway leaves the later keys unchanged.
        try {
            SharedPreferencesUtils.setParam(context, TOKEN, "");
            SharedPreferencesUtils.setParam(context, ID, "");
            SharedPreferencesUtils.setParam(context, EMAIL, "");
            SharedPreferencesUtils.setParam(context, NICKNAME, "");
            SharedPreferencesUtils.setParam(context, AVATAR_URL, "");
            SharedPreferencesUtils.setParam(context, GENDER, "");
            SharedPreferencesUtils.setParam(context, NATIONALITY, "");
            SharedPreferencesUtils.setParam(context, SUBJECT, "");
            SharedPreferencesUtils.setParam(context, PROVINCE, "");
            SharedPreferencesUtils.setParam(context, CITY, "");
            SharedPreferencesUtils.setParam(context, INTRO, "");
            SharedPreferencesUtils.setParam(context, MOBILE, "");
            SharedPreferencesUtils.setParam(context, QQ, "");
            SharedPreferencesUtils.setParam(context, SKYPE, "");
            SharedPreferencesUtils.setParam(context, WEBSITE, "");
            SharedPreferencesUtils.setParam(context, RONGCLOUD_TOKEN, "");
            SharedPreferencesUtils.setParam(context, ORDINARY_PRICE, "");
            SharedPreferencesUtils.setParam(context, EMERGENCY_PRICE, "");
            SharedPreferencesUtils.setParam(context, REMAINING, "");
            SharedPreferencesUtils.setParam(context, BANK_CARD_NAME, "");
            SharedPreferencesUtils.setParam(context, BANK_CARD_NO, "");
            SharedPreferencesUtils.setParam(context, IDENTIFY, "");
            LogUtils.i("账户已清空");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("账户清空失败");
        }
    }

    /**
     * Reads every key with "" as the default, so a key that was never written gives an empty
     * string. Each value is cast to String, which matches the "" that clearAccount writes.
     */
    public User getAccount() {
        User user = new User();
        user.setToken((String)SharedPreferencesUtils.getParam(context, TOKEN, ""));
        user.setId((String)SharedPreferencesUtils.getParam(context, ID, ""));
        user.setEmail((String)SharedPreferencesUtils.getParam(context, EMAIL, ""));
        user.setNickname((String)SharedPreferencesUtils.getParam(context, NICKNAME, ""));
        user.setAvatar_url((String)SharedPreferencesUtils.getParam(context, AVATAR_URL, ""));
        user.setGender((String)SharedPreferencesUtils.getParam(context, GENDER, ""));
        user.setNationality((String)SharedPreferencesUtils.getParam(context, NATIONALITY, ""));
        user.setSubject((String)SharedPreferencesUtils.getParam(context, SUBJECT, ""));
        user.setProvince((String)SharedPreferencesUtils.getParam(context, PROVINCE, ""));
        user.setCity((String)SharedPreferencesUtils.getParam(context, CITY, ""));
        user.setIntro((String)SharedPreferencesUtils.getParam(context, INTRO, ""));
        user.setMobile((String)SharedPreferencesUtils.getParam(context, MOBILE, ""));
        user.setQq((String)SharedPreferencesUtils.getParam(context, QQ, ""));
        user.setSkype((String)SharedPreferencesUtils.getParam(context, SKYPE, ""));
        user.setWebsite((String)SharedPreferencesUtils.getParam(context, WEBSITE, ""));
        user.setRongcloud_token((String)SharedPreferencesUtils.getParam(context, RONGCLOUD_TOKEN, ""));
        user.setOrdinary_price((String)SharedPreferencesUtils.getParam(context, ORDINARY_PRICE, ""));
        user.setEmergency_price((String)SharedPreferencesUtils.getParam(context, EMERGENCY_PRICE, ""));
        user.setRemaining((String)SharedPreferencesUtils.getParam(context, REMAINING, ""));
        user.setBank_card_name((String)SharedPreferencesUtils.getParam(context, BANK_CARD_NAME, ""));
        user.setBank_card_no((String)SharedPreferencesUtils.getParam(context, BANK_CARD_NO, ""));
        user.setIdentify((String)SharedPreferencesUtils.getParam(context, IDENTIFY, ""));
        return user;
    }

    /** 获取当前用户Id **/
    public String getUserId() {
        // Returns "" when no id has been stored or after clearAccount.
        return (String)SharedPreferencesUtils.getParam(context, ID, "");
    }

    /** 判断用户是否登录 **/
    public boolean isLogin() {
        // Only the id decides this, so a stored token with an empty id still counts as logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    /** 获取Token **/
    public String getToken() {
        // Returns "" when no token is stored, for example after clearAccount.
        return (String)SharedPreferencesUtils.getParam(context, TOKEN, "");
    }

    /** 获取融云Token **/
    public String getRongcloudToken() {
        // Follows the same default rule as getToken, but reads its own key.
        return (String)SharedPreferencesUtils.getParam(context, RONGCLOUD_TOKEN, "");
    }
}
