/*
 * Changes a signed-in doctor's password through ModifyPasswordActivity against StubBackend and
 * checks the order in which its input is checked. setUp signs in doctor1 and builds the screen;
 * submit() fills the old, new and repeat fields and taps modify.
 */
package com.dradario.lib.ui.activity.setting;

import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.dradario.lib.R;
import com.dradario.lib.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {
    private ModifyPasswordActivity screen;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.signIn("doctor1@example.com");
        screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
    }

    private void submit(String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.newPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.retryPassword)).setText(again);
        screen.findViewById(R.id.modify).performClick();
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        submit("654321", "abcdef", "abcdef");
        // Waits for the backend's answer before reading the toast.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        submit("123456", "abcdef", "abcdef");
        waitFor(screen::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        // ProfileJobsTest.onServer gives a result for the new password and null for the old one.
        assertNotNull(ProfileJobsTest.onServer("doctor1@example.com", "abcdef"));
        assertNull(ProfileJobsTest.onServer("doctor1@example.com", "123456"));
    }

    @Test
    public void inputIsCheckedInOrder() {
        // Each case fills in the field the previous one failed on: each field's emptiness first,
        // then each field's 6-40 length, then whether new and repeat match, and last whether new
        // differs from old.
        String[][] cases = {
                {"", "", "", "请输入原密码！"},
                {"1", "", "", "请输入新密码！"},
                {"1", "2", "", "请输入重复新密码！"},
                {"1", "2", "3", "请输入6-40位原密码！"},
                {"123456", "2", "3", "请输入6-40位新密码！"},
                {"123456", "abcdef", "3", "请输入6-40位重复新密码！"},
                {"123456", "abcdef", "abcdeg", "您输入的两次新密码不一致！"},
                {"123456", "123456", "123456", "新旧密码不能一样！"}};
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            // Read with no wait, so each check must show its toast during the click itself.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }
}
