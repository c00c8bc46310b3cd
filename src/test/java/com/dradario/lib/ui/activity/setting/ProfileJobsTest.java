/*
 * Robolectric tests for the profile edit form, EditProfileActivity, run against StubBackend with
 * one doctor account signed in. Each test changes one field through the form's own sub-screen,
 * image pick result or address dialog. It then checks the change in three places: on the server,
 * by logging in again with onServer; in the locally stored account, through stored(); and in the
 * label on the form, through shown(). The open and back helpers stand in for the activity round
 * trip that Robolectric does not run by itself.
 */
package com.dradario.lib.ui.activity.setting;

import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.config.Constants;
import com.dradario.lib.entity.model.UserModel;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.api.LoginApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private EditProfileActivity form;

    @Before
    public void setUp() throws Exception {
        // The backend is started and the user signed in before the activity is built, so the form
        // shows this account at setup; the first assertions of each test rely on it (nickname 王建国,
        // gender 男).
        StubBackend.start();
        StubBackend.signIn("doctor1@example.com");
        form = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    /** The account as the server holds it, read by logging in again; null when the login is refused. */
    static User onServer(String email, String password) throws Exception {
        // Reply collects the asynchronous login callback, and waitFor blocks until its done flag
        // is set. A body is then read as a UserModel.
        StubBackend.Reply reply = new StubBackend.Reply();
        LoginApi.Instance().login(new AsyncHttpClient(RuntimeEnvironment.getApplication()), email, password, reply);
        waitFor(() -> reply.done);
        return reply.body == null ? null : ((UserModel) reply.body).getUser();
    }

    private static User stored() {
        return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getAccount();
    }

    private String shown(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * The row click only records an intent started for result. The screen is built from that same
     * intent, so it gets the form's extras, and back can later match the request.
     */
    private <T extends Activity> T open(int row, Class<T> screen) {
        form.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * The screen may finish only after its save call returns, hence the wait. The form then gets a
     * canceled result with no data for the same intent. The checks that follow expect its labels
     * to show the new value without any data being returned.
     */
    private void back(Activity screen) throws Exception {
        waitFor(screen::isFinishing);
        shadowOf(form).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void textFieldIsEditedOnItsScreen() throws Exception {
        assertEquals("王建国", shown(R.id.nickname));
        EditProfileItemActivity item = open(R.id.change_nickname, EditProfileItemActivity.class);
        EditText field = (EditText) item.findViewById(R.id.item);
        assertEquals("王建国", field.getText().toString());
        // An empty name is refused with the toast and nothing is saved; the valid name after it is
        // the one that must reach the server.
        field.setText("");
        item.findViewById(R.id.navigation_right_button).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        field.setText("李医生");
        item.findViewById(R.id.navigation_right_button).performClick();
        back(item);
        assertEquals("李医生", onServer("doctor1@example.com", "123456").getNickname());
        assertEquals("李医生", stored().getNickname());
        assertEquals("李医生", shown(R.id.nickname));
    }

    @Test
    public void genderIsPickedOnItsScreen() throws Exception {
        assertEquals("男", shown(R.id.gender));
        GenderActivity screen = open(R.id.change_gender, GenderActivity.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_male)).isChecked());
        // The secret option is stored as gender "2" and shown on the form as 保密.
        screen.findViewById(R.id.rb_secret).performClick();
        screen.findViewById(R.id.navigation_right_button).performClick();
        back(screen);
        assertEquals("2", onServer("doctor1@example.com", "123456").getGender());
        assertEquals("2", stored().getGender());
        assertEquals("保密", shown(R.id.gender));
    }

    @Test
    public void avatarIsUploadedAndSet() throws Exception {
        File png = StubBackend.picture("face.png", 40, 40);
        pickAvatar(png);
        // The upload and profile update are asynchronous, so this polls until the stored account
        // holds a non-empty avatar url. That url must lie under the Qiniu base plus "avatar/" and
        // match the one the server returns.
        waitFor(() -> !stored().getAvatar_url().isEmpty());
        String url = stored().getAvatar_url();
        assertTrue(url, url.startsWith(Constants.kURL_QINIU_BASE + "avatar/"));
        assertEquals(url, onServer("doctor1@example.com", "123456").getAvatar_url());

        // Every later request now fails with HTTP 500; this second pick only checks that the
        // latest dialog is closed once the failure is handled.
        StubBackend.replyToAll(500, "");
        pickAvatar(png);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void pickAvatar(File png) {
        form.findViewById(R.id.change_avatar).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(png.getPath());
        // This fakes the image chooser's reply: RESULT_OK with a "select_result" list holding the
        // one file path, sent back for the intent the avatar row started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
    }

    @Test
    public void provinceAndCityArePicked() throws Exception {
        form.findViewById(R.id.change_province).performClick();
        // The dialog may appear only after the form has loaded the address data, so this polls for
        // it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), pickers);
        // The decor view is walked depth-first; province comes first and city second, the order in
        // which the address dialog adds its pickers.
        NumberPicker province = pickers.get(0), city = pickers.get(1);
        assertEquals("北京", province.getDisplayedValues()[province.getValue()]);
        // The province is set first because changing it refills the city picker. Province index 2
        // and city index 1 are expected to give 河北 and 唐山.
        province.setValue(2);
        city.setValue(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving is asynchronous; the city is the value polled for, and the province is then read
        // from the same stored account.
        waitFor(() -> "唐山".equals(stored().getCity()));
        assertEquals("河北", stored().getProvince());
        User server = onServer("doctor1@example.com", "123456");
        assertEquals("河北 唐山", server.getProvince() + " " + server.getCity());
        assertEquals("河北 唐山", shown(R.id.province));
    }

    /**
     * Collects each NumberPicker in view-tree order. It does not look inside a NumberPicker, so
     * the pickers' own child views are skipped.
     */
    private static void collect(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) found.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
    }
}
