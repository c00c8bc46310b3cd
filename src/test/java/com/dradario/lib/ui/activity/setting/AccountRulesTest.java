/*
 * Checks that AccountManager stores, returns and clears a User, and that SharedPreferencesUtils
 * gives back each value type it stores. Test users are built by reflection, so every String field
 * of User is covered without naming any of them.
 */
package com.dradario.lib.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradario.lib.AccountManager;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A User whose every field holds its own name plus suffix (null suffix: all null). */
    private static String json(String suffix) throws Exception {
        User user = new User();
        for (Field f : User.class.getDeclaredFields()) {
            f.setAccessible(true);
            // Only String fields are set; the others keep their defaults. Gson leaves nulls out,
            // so json(null) holds just the non-String fields.
            if (f.getType() == String.class) f.set(user, suffix == null ? null : suffix.isEmpty() ? "" : f.getName() + suffix);
        }
        return new Gson().toJson(user);
    }

    private static User user(String suffix) throws Exception {
        return new Gson().fromJson(json(suffix), User.class);
    }

    @Test
    public void accountIsSavedReadAndCleared() throws Exception {
        AccountManager accounts = AccountManager.getInstance(app);
        accounts.saveUser(user("!"));
        // Every String field must survive a save and a read.
        assertEquals(json("!"), new Gson().toJson(accounts.getAccount()));
        assertTrue(accounts.isLogin());
        assertEquals("token!|id!|rongcloud_token!", accounts.getToken() + "|" + accounts.getUserId() + "|" + accounts.getRongcloudToken());
        accounts.clearAccount();
        // After clearing, each String field reads as empty rather than null.
        assertEquals(json(""), new Gson().toJson(accounts.getAccount()));
        assertFalse(accounts.isLogin());
        accounts.saveUser(user("!"));
        // Saving an all-null user after a full one gives empty strings, not the earlier values.
        accounts.saveUser(user(null));
        assertEquals(json(""), new Gson().toJson(accounts.getAccount()));
    }

    @Test
    public void preferencesKeepEachType() {
        Object[] values = {7, true, 1.5f, 1L << 40, "x"};
        // Each value is keyed by its boxed class name, for example java.lang.Integer.
        for (Object v : values) SharedPreferencesUtils.setParam(app, v.getClass().getName(), v);
        Object[] defaults = {0, false, 0f, 0L, ""};
        for (int i = 0; i < values.length; i++)
            assertEquals(values[i], SharedPreferencesUtils.getParam(app, values[i].getClass().getName(), defaults[i]));
        SharedPreferencesUtils.setParam(app, "d", 2.5);
        // A stored double comes back as the text 2.5 when read with a String default.
        assertEquals("2.5", SharedPreferencesUtils.getParam(app, "d", ""));
        for (Object d : defaults) assertEquals(d, SharedPreferencesUtils.getParam(app, "missing", d));
        // With a null default, a missing key gives null.
        assertNull(SharedPreferencesUtils.getParam(app, "missing", null));
    }
}
