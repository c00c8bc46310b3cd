/*
 * Smoke-tests the doctor app under Robolectric: the running Application must be DoctorApp,
 * Fresco's image pipeline and RongIM must be available once it has started, and LoginActivity must
 * build with its toolbar title text and an email field.
 */
package com.dradario.heyisheng_android.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dradario.lib.ui.activity.login.LoginActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorAppTest {

    @Test
    public void appBootsAndAScreenOpensWithItsToolbar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DoctorApp);
        assertNotNull(Fresco.getImagePipeline());
        assertNotNull(RongIM.getInstance());

        // setupActivity runs create, start and resume, so the layout is inflated before the views
        // are looked up.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("登录", ((TextView) login.findViewById(R.id.navigation_middle)).getText().toString());
        assertNotNull(login.findViewById(R.id.email));
    }
}
