/*
 * Runs the login, sign-up and password-reset screens end to end against StubBackend and checks the
 * validation and reply-parsing helpers behind them. Screens are built with Robolectric and driven
 * through submit(), which fills EditTexts row by row and reads the latest toast. pickAvatar()
 * passes a picture through the image selector back to the sign-up screen. Outcomes are read from
 * the shared AccountManager, from RongIM's connected token and, for the avatar, from the image
 * host named by a system property.
 */
package com.dradario.lib.ui.activity.login;

import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.entity.model.ResponseModel;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.api.PatientApi;
import com.dradario.lib.utils.ValidUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * One AccountManager for the application; the tests read the account it holds after each flow.
     */
    private final AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @Test
    public void logIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        submit(login, R.id.login, new int[]{R.id.email, R.id.password}, "doctor1@example.com", "1234567", null);
        waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no account and keeps the screen open.
        assertFalse(accounts.isLogin() || login.isFinishing());

        submit(login, R.id.login, new int[]{R.id.email, R.id.password}, "doctor1@example.com", "123456", null);
        waitFor(login::isFinishing);
        // Expected profile values come from the first doctor entry in the stub server's seed file.
        JsonObject seed = new Gson().fromJson(new FileReader("stubs/server/seed.json"), JsonObject.class)
                .getAsJsonArray("doctors").get(0).getAsJsonObject();
        User user = accounts.getAccount();
        // Gson leaves null fields out of the tree, so only fields the User actually holds are
        // compared. Token fields are skipped here because they are checked below, and a field
        // missing from the seed must be empty.
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(user).getAsJsonObject().entrySet())
            if (!e.getKey().endsWith("token"))
                assertEquals(e.getKey(), seed.has(e.getKey()) ? seed.get(e.getKey()).getAsString() : "", e.getValue().getAsString());
        // The chat token must belong to doctor 1 and must also be the one RongIM connected with.
        assertTrue(user.getRongcloud_token().startsWith("d1:"));
        assertEquals(user.getRongcloud_token(), RongIM.getConnectedToken());
        StubBackend.Reply patients = new StubBackend.Reply();
        // A patients request made after login must get a reply body; the test itself passes no
        // token.
        PatientApi.Instance().getPatients(new AsyncHttpClient(RuntimeEnvironment.getApplication()), 1, patients);
        waitFor(() -> patients.body != null);
    }

    @Test
    public void signUpWithAvatar() throws Exception {
        // A 1600x1000 picture for the selector to offer.
        File png = StubBackend.picture("DCIM/face.png", 1600, 1000);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.signup).performClick();
        // Login starts sign-up for a result; that intent builds SignupActivity here and is used
        // again later to hand the result back.
        Intent toSignup = shadowOf(login).getNextStartedActivityForResult().intent;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, toSignup).setup().get();

        signup.findViewById(R.id.showProtocol).performClick();
        Intent page = shadowOf(signup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.clinic-app.example/doctor_protocol.html", page.getDataString());

        // Every request now gets a 500 with an empty body, so the avatar upload fails.
        StubBackend.replyToAll(500, "");
        pickAvatar(signup);
        // The upload dialog must close on failure as well as on success.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Starting the stub again brings back normal replies for the second attempt.
        StubBackend.start();
        pickAvatar(signup);
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

        ((CheckBox) signup.findViewById(R.id.protocol)).setChecked(true);
        // A null toast means the request is sent without a check, and the test waits for the
        // screen to finish.
        submit(signup, R.id.signup, new int[]{R.id.nickname, R.id.email, R.id.password}, "新医生", "new@example.com", "654321", null);
        waitFor(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        // Passing the sign-up result to login must close login as well.
        shadowOf(login).receiveResult(toSignup, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        User user = accounts.getAccount();
        assertEquals("new@example.com|新医生", user.getEmail() + "|" + user.getNickname());
        assertEquals(user.getRongcloud_token(), RongIM.getConnectedToken());
        // Stripping the public image host leaves the storage key.
        String key = user.getAvatar_url().replace("http://image.health-app.example/", "");
        assertTrue(key, key.startsWith("avatar/"));
        Bitmap stored = BitmapFactory.decodeStream(new URL(System.getProperty("heyisheng.qiniu_host") + "/" + key).openStream());
        // 400x250 is a quarter of each side of the 1600x1000 source, so the 8:5 shape is kept.
        assertEquals("400x250", stored.getWidth() + "x" + stored.getHeight());
    }

    @Test
    public void forgotPassword() throws Exception {
        ForgotActivity forgot = Robolectric.setupActivity(ForgotActivity.class);
        submit(forgot, R.id.reset, new int[]{R.id.email}, "doctor2@example.com", null);
        waitFor(() -> "邮件已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        submit(forgot, R.id.reset, new int[]{R.id.email}, "nobody@example.com", null);
        waitFor(() -> "该邮箱未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void screensCheckInputInOrderBeforeAnyRequest() throws Exception {
        // Each login row is email, password, expected toast. The rows trace the order of checks:
        // empty email, then empty password, then email format (x fails even with a 5-character
        // password), then password length (12345 is 5 characters).
        int[] loginFields = {R.id.email, R.id.password};
        submit(Robolectric.setupActivity(LoginActivity.class), R.id.login, loginFields,
                "", "", "请输入邮箱！", "x", "", "请输入密码！", "x", "12345", "请输入一个合法的邮箱名！",
                "a@b.cn", "12345", "请输入6-40位密码！");
        // No dialog was shown, so no row got as far as a request.
        assertNull(ShadowDialog.getLatestDialog());
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        // Sign-up checks the nickname, then the same email and password rules, and last the
        // agreement box.
        submit(signup, R.id.signup, new int[]{R.id.nickname, R.id.email, R.id.password},
                "", "", "", "请输入昵称！", "n", "", "", "请输入邮箱！", "n", "x", "", "请输入密码！",
                "n", "x", "1", "请输入一个合法的邮箱名！", "n", "a@b.cn", "1", "请输入6-40位密码！",
                "n", "a@b.cn", "123456", "必须同意注册协议！");
        ((CheckBox) signup.findViewById(R.id.protocol)).setChecked(true);
        // Only the email field is set here; nickname and password keep n and 123456 from the last
        // row, so this request reaches the server.
        submit(signup, R.id.signup, new int[]{R.id.email}, "doctor1@example.com", null);
        waitFor(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signup.isFinishing() || accounts.isLogin());
        // Here a@b is rejected for format.
        submit(Robolectric.setupActivity(ForgotActivity.class), R.id.reset, new int[]{R.id.email},
                "", "请输入邮箱！", "a@b", "请输入一个合法的邮箱名！");
    }

    @Test
    public void emailAndPasswordRulesAndBadReplies() {
        for (String good : new String[]{"a@b.cn", "first.last+x@mail.example.com"}) assertTrue(good, ValidUtils.isEmail(good));
        // Leading @, spaces, a doubled @, a trailing space, a missing dot in the domain, empty and
        // null all fail.
        for (String bad : new String[]{null, "", "a@b", "@b.cn", "a b@c.cn", "a@@b.cn", "a@b.cn "}) assertFalse(bad, ValidUtils.isEmail(bad));
        // Lengths of 6 and 40 pass while 5 and 41 fail; forty NUL characters pass, so for these
        // inputs only the length decides.
        assertEquals("false true true false false", ValidUtils.isPassword("12345") + " " + ValidUtils.isPassword("123456")
                + " " + ValidUtils.isPassword(new String(new char[40])) + " " + ValidUtils.isPassword(new String(new char[41])) + " " + ValidUtils.isPassword(null));
        // Empty text, non-JSON, a cut-off object, a bare string, trailing text and a non-string
        // status each give status -1 with the unknown-error message rather than throwing.
        for (String bad : new String[]{null, "", "<html>", "{\"status\":\"0\"", "\"0\"", "{} x", "{\"status\":{}}"}) {
            ResponseModel model = ResponseModel.getData(bad, ResponseModel.class);
            assertEquals("-1 未知错误", model.getStatus() + " " + model.getError().getMessage());
        }
        assertEquals("0", ResponseModel.getData("{\"status\":\"0\"}", ResponseModel.class).getStatus());
    }

    private static void pickAvatar(SignupActivity signup) {
        signup.findViewById(R.id.avatar).performClick();
        // Clicking the avatar starts the selector for a result, and that intent builds the
        // selector screen.
        ShadowActivity.IntentForResult pick = shadowOf(signup).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
        // The first child of the selector's content root is its ListView; item 0 is the first
        // entry it offers.
        ListView list = (ListView) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        // The selector's own result code and intent are forwarded, so sign-up receives whatever
        // the selector set.
        shadowOf(signup).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** Fills the fields row by row and taps; a row's last value is the toast it must give (null: send, don't check). */
    private static void submit(Activity screen, int button, int[] fields, String... rows) {
        // The stride is one more than the field count: with two fields, rows start at 0, 3, 6 and
        // 9. rows.length must be a multiple of the stride.
        for (int r = 0; r < rows.length; r += fields.length + 1) {
            for (int i = 0; i < fields.length; i++) ((EditText) screen.findViewById(fields[i])).setText(rows[r + i]);
            screen.findViewById(button).performClick();
            // Runs tasks posted from the click before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (rows[r + fields.length] != null) assertEquals(rows[r + fields.length], ShadowToast.getTextOfLatestToast());
        }
    }
}
