/*
 * Calls library APIs with no activity on screen. It covers paging of the doctor list and posting a
 * draw-history record as a signed-in doctor. It checks how both calls behave when every reply is
 * JSON without the expected data, and what a cleared account reads back as.
 */
package com.dradario.lib.network.api;

import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;

import com.dradario.lib.AccountManager;
import com.dradario.lib.StubBackend;
import com.dradario.lib.StubBackend.Reply;
import com.dradario.lib.entity.model.DoctorListModel;
import com.dradario.lib.entity.primitive.*;
import com.dradario.lib.network.*;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private AsyncHttpClient client;


    /**
     * Returns one page's doctor ids, each followed by a space; with the seed, page 1 gives ids 1
     * to 10, page 2 gives 11 to 17 and page 3 gives an empty string.
     */
    private String doctorIds(int page) throws Exception {
        Reply r = new Reply();
        DoctorApi.Instance().getDoctors(client, page, r);
        waitFor(() -> r.done);
        String ids = "";
        for (Doctor d : ((DoctorListModel) r.body).getDoctors()) ids += d.getId() + " ";
        return ids;
    }

    @Test
    public void libraryCallsWithoutAScreen() throws Exception {
        StubBackend.start();
        client = new AsyncHttpClient(getApplication());
        assertEquals("1 2 3 4 5 6 7 8 9 10 ", doctorIds(1));
        assertEquals("11 12 13 14 15 16 17 ", doctorIds(2));
        assertEquals("", doctorIds(3));

        StubBackend.signIn("doctor2@example.com");
        RequestParams params = new RequestParams();
        params.put("prize", "听诊器");
        Reply draw = new Reply();
        PayApi.Instance().postDrawHistory(client, params, draw);
        waitFor(() -> draw.done);
        // This call hands on the raw response text, which is parsed here to reach the stored
        // record.
        JSONObject record = new JSONObject((String) draw.body).getJSONObject("drawHistory");
        // The server fills in user_id 2 and role doctor from the signed-in doctor2 account; only
        // the prize comes from the request.
        assertEquals("听诊器 2 doctor", record.getString("prize") + " " + record.getString("user_id") + " " + record.getString("role"));

        // Every request gets either an empty object or one holding only a status; the GET must
        // hand on no body, and the latest toast must be the network-error text.
        for (String reply : new String[]{"{}", "{\"status\":\"1\"}"}) {
            StubBackend.replyToAll(200, reply);
            Reply get = new Reply(), post = new Reply();
            DoctorApi.Instance().getDoctors(client, 1, get);
            PayApi.Instance().postDrawHistory(client, params, post);
            // Both calls run at once, so the test waits until both have finished.
            waitFor(() -> get.done && post.done);
            assertNull(reply, get.body);
            assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
        }

        AccountManager accounts = AccountManager.getInstance(getApplication());
        // After clearing, the account is no longer logged in, but getAccount still returns an
        // object.
        accounts.clearAccount();
        assertFalse(accounts.isLogin());
        User user = accounts.getAccount();
        // Every String getter must return an empty string rather than null; getters of other
        // types, such as getClass, are skipped by the return-type check.
        for (Method m : User.class.getMethods()) {
            if (m.getName().startsWith("get") && m.getReturnType() == String.class) assertEquals(m.getName(), "", m.invoke(user));
        }
    }
}
