/*
 * Shows the consultation fee passed in by the caller and posts an order to PayApi when the user
 * presses one of two buttons, each sending a different pay_type. The server's reply carries a
 * charge, which success hands to the Ping++ SDK; the SDK opens its own payment screen. The SDK
 * reports back through onActivityResult, and a successful payment moves on to OrderFinishActivity
 * with the doctor's id and name.
 */
package com.dradario.lib.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.PayApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.ActivityUtils;
import com.dradario.lib.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements BaseApi.ApiHandle {

    /**
     * Extra keys the caller puts into the starting Intent; initData reads every value as a string.
     */
    public static final String INTENT_PARA_DOCTOR_ID = "doctor_id";
    public static final String INTENT_PARA_DOCTOR_NAME = "doctor_name";
    public static final String INTENT_PARA_AMOUNT = "amount";
    public static final String INTENT_PARA_SUBJECT = "subject";
    public static final String INTENT_PARA_BODY = "body";

    /**
     * Copied from the Intent once in initData; doctor_id and doctor_name are also forwarded to
     * OrderFinishActivity after payment.
     */
    private String doctor_id, doctor_name, amount, subject, body;

    private TextView tx_message;
    private Button btnAlipay, btnUnionpay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        setupToolbar();
        // initView must run first, because initData writes to tx_message and attaches listeners to
        // the buttons that initView looks up.
        initView();
        initData();
    }

    private void initView(){
        navigationMiddle.setText(R.string.pay);
        tx_message = (TextView) findViewById(R.id.tx_message);
        btnAlipay = (Button) findViewById(R.id.btn_alipay);
        btnUnionpay = (Button) findViewById(R.id.btn_unionpay);
    }

    private void initData(){

        // Get Intent Returns
        Intent intent = getIntent();
        doctor_id = intent.getStringExtra(INTENT_PARA_DOCTOR_ID);
        doctor_name = intent.getStringExtra(INTENT_PARA_DOCTOR_NAME);
        amount = intent.getStringExtra(INTENT_PARA_AMOUNT);
        subject = intent.getStringExtra(INTENT_PARA_SUBJECT);
        body = intent.getStringExtra(INTENT_PARA_BODY);

        // Update UI
        tx_message.setText(String.format("请支付%s元用于本次咨询费",amount));

        // Initialize Para
        final RequestParams params = new RequestParams();
        // One params object is built here and shared by both click listeners, so every field
        // except pay_type is fixed when the screen opens.
        params.put("patient_id", AccountManager.getInstance(OrderActivity.this).getUserId());
        params.put("doctor_id", doctor_id);
        params.put("type", "1");
        // amount must be a whole-number string and is scaled by 100, so "50" is sent as 5000; a
        // missing extra or a value such as "49.5" makes parseInt throw inside onCreate.
        params.put("amount", Integer.parseInt(amount)*100);
        params.put("currency", "cny");
        params.put("subject", subject);
        params.put("body", body);
        params.put("ip", "127.0.0.1");

        // Set Button OnclickListener
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting pay_type into the shared params replaces any value an earlier click set,
                // so the last button pressed decides it; this button sends "1" and the other sends
                // "3".
                params.put("pay_type", "1");
                // make a request to the server to obtain 'Charge' object
                PayApi.Instance().postOrder(getHttpClient(), params, OrderActivity.this);
            }
        });

        btnUnionpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.put("pay_type", "3");
                PayApi.Instance().postOrder(getHttpClient(), params, OrderActivity.this);

            }
        });

    }

    @Override
    public void success(int statusCode, Object responseObj) {
        /*
         * 使用返回的 charge 对象调用 ping++ sdk
         */
        try {
            // The response is turned back into text and parsed as JSON, and only its "charge"
            // string is passed on; a missing field lands in the catch below and nothing is shown
            // to the user.
            String charge_json = new JSONObject(
                    responseObj.toString()).getString("charge");

            // Starts the SDK's payment screen; its outcome arrives later in onActivityResult under
            // Pingpp.REQUEST_CODE_PAYMENT.
            Pingpp.createPayment(OrderActivity.this, charge_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void loadFinish() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Result codes other than RESULT_OK fall through silently, so no message is shown for
            // them.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - payment succeed
				 * "fail"    - payment failed
				 * "cancel"  - user canceld
				 */
                if (result.equalsIgnoreCase("success")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(OrderFinishActivity.INTENT_PARA_DOCTOR_ID, doctor_id);
                    bundle.putString(OrderFinishActivity.INTENT_PARA_DOCTOR_NAME, doctor_name);
                    // The doctor's id and name go on so the finish screen can open a chat with
                    // that doctor.
                    ActivityUtils.next(this, OrderFinishActivity.class,bundle);

                } else if (result.equalsIgnoreCase("fail")) {
                    ToastUtil.show(this,"支付失败");
                } else if (result.equalsIgnoreCase("cancel")) {
                    ToastUtil.show(this,"取消支付");
                } else {
                    ToastUtil.show(this,"发生错误");
                }
            }
        }
    }
}
