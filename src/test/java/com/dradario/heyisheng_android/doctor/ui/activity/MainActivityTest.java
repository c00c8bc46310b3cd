/*
 * Checks MainActivity as the launcher. A guest is redirected to LoginActivity and the toolbar's
 * left controls are hidden. A signed-in doctor sees a patient list whose first row opens
 * PatientDetailActivity with the same nickname. Each test starts from a fresh seeded StubServer.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dradario.heyisheng_android.doctor.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.ui.activity.PatientDetailActivity;
import com.dradario.lib.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @Test
    public void theLauncherSendsAGuestToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest; the next assertion checks that it names
        // MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // GONE is 8, INVISIBLE 4 and VISIBLE 0, so the bitwise AND equals 8 only when both views
        // are GONE.
        assertEquals(View.GONE, main.findViewById(R.id.navigation_left_button).getVisibility() & main.findViewById(R.id.navigation_left).getVisibility());
        // With no stored account, MainActivity must start LoginActivity straight away.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDoctorSeesTheirPatientsAndATapOpensOne() throws Exception {
        StubBackend.signIn("doctor1@example.com");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleview);
        // The list loads asynchronously; more than one row must be bound before the first row is
        // read.
        StubBackend.waitFor(() -> list.getChildCount() > 1);
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.tv_nickname);
        // The nickname is kept so the detail screen can be compared against the tapped row.
        String nickname = name.getText().toString();

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the started intent, so whatever extra picks the patient
        // reaches it.
        final PatientDetailActivity screen = Robolectric.buildActivity(PatientDetailActivity.class, detail).setup().get();
        // The detail data also loads asynchronously, so the test waits for a non-empty nickname
        // before comparing.
        StubBackend.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_nickname)).getText().length() > 0);
        assertEquals(nickname, ((TextView) screen.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
