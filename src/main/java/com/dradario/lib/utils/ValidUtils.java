/*
 * Checks an email by pattern and a password by length only; null fails both checks.
 */
package com.dradario.lib.utils;

import java.util.regex.Pattern;

public class ValidUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

    /** 邮箱格式：name@domain.tld **/
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 密码：6-40位任意字符 **/
    public static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 40;
    }
}
