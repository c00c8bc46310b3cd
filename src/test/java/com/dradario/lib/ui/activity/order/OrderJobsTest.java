/*
 * Pays for a consultation order as a patient through the Ping++ test payment screen and checks
 * what OrderActivity does with each payment result. setUp signs in, then builds OrderActivity from
 * an intent naming doctor 2 and an amount of 35. pay() taps a channel button and checks the charge
 * handed to the payment activity. tapPay() runs that activity and feeds its result back to the
 * order screen. tearDown sets the test pay result back to fail after each test.
 */
package com.dradario.lib.ui.activity.order;

import static com.dradario.lib.StubBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.lib.R;
import com.dradario.lib.StubBackend;
import com.dradario.lib.config.Constants;
import com.pingplusplus.android.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private OrderActivity order;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        // Runs under the patient app's package name.
        getApplication().getApplicationInfo().packageName = Constants.kPatient;
        StubBackend.signIn("patient1@example.com");
        Intent intent = new Intent(getApplication(), OrderActivity.class).putExtra("doctor_id", "2")
                .putExtra("doctor_name", "李明").putExtra("amount", "35").putExtra("subject", "咨询").putExtra("body", "普通咨询");
        order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Pingpp.setTestPayResult("fail");
    }

    private Intent pay(int button, String channel) throws Exception {
        order.findViewById(button).performClick();
        // The payment activity starts only after the click's work completes, so the test polls for
        // it.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent request = shadowOf(order).getNextStartedActivity();
        JSONObject charge = new JSONObject(request.getStringExtra("charge"));
        // The amount 35 from the intent travels in the charge as 3500, one hundred times larger,
        // alongside the chosen channel.
        assertEquals("3500 " + channel, charge.getLong("amount") + " " + charge.getString("channel"));
        return request;
    }

    private void tapPay(Intent request) {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, request).setup().get();
        ((ViewGroup) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Forwards the payment screen's result code and intent to the order screen.
        shadowOf(order).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
    }

    @Test
    public void paysAnOrderThroughPingppAndOpensTheChat() throws Exception {
        assertEquals("请支付35元用于本次咨询费", ((TextView) order.findViewById(R.id.tx_message)).getText().toString());
        tapPay(pay(R.id.btn_alipay, "alipay"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment opens nothing.
        assertNull(shadowOf(order).getNextStartedActivity());

        Pingpp.setTestPayResult("success");
        // The unionpay button sends channel upacp, and with a success result the order screen
        // opens the finish screen.
        tapPay(pay(R.id.btn_unionpay, "upacp"));
        Intent finish = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderFinishActivity.class.getName(), finish.getComponent().getClassName());
        OrderFinishActivity done = Robolectric.buildActivity(OrderFinishActivity.class, finish).setup().get();
        assertEquals(View.VISIBLE, order.findViewById(R.id.navigation_left_button).getVisibility());
        // GONE is 8, VISIBLE 0 and INVISIBLE 4, so the AND gives 8 only when both views are GONE;
        // for example 8 & 0 = 0.
        assertEquals(View.GONE, done.findViewById(R.id.navigation_left_button).getVisibility() & done.findViewById(R.id.navigation_left).getVisibility());
        done.findViewById(R.id.btn_talk).performClick();
        Uri chat = shadowOf(done).getNextStartedActivity().getData();
        // The chat target d2 comes with doctor_id 2, and the title is the doctor's name.
        assertEquals("/conversation/private d2 李明", chat.getPath() + " " + chat.getQueryParameter("targetId") + " " + chat.getQueryParameter("title"));
    }

    @Test
    public void payResultsOtherThanSuccessOnlySaySo() throws Exception {
        Intent request = pay(R.id.btn_alipay, "alipay");
        shadowOf(order).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        shadowOf(order).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "unknown"));
        assertEquals("发生错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A cancelled activity result with no data shows no toast and opens nothing.
        shadowOf(order).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());
    }
}
