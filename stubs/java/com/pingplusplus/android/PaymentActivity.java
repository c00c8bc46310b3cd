/*
 * Stand-in for the Ping++ SDK's PaymentActivity (com.pingplusplus.android), which no registry serves: shows
 * the charge's amount (fen, shown in yuan) and channel, and one button "支付"; the button or back returns
 * RESULT_OK with "pay_result" = Pingpp's answer ("fail", unpaid, unless a test set another).
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView charge = new TextView(this);
        charge.setText(describe(getIntent().getStringExtra(Pingpp.EXTRA_CHARGE)));
        Button pay = new Button(this);
        pay.setText("支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(charge);
        layout.addView(pay);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        answer();
    }

    private void answer() {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", Pingpp.getPayResult()));
        finish();
    }

    private static String describe(String chargeJson) {
        if (chargeJson == null) return "没有支付凭据";
        try {
            JSONObject charge = new JSONObject(chargeJson);
            return String.format(Locale.US, "金额：%.2f 元\n渠道：%s",
                    charge.optLong("amount") / 100.0, charge.optString("channel"));
        } catch (JSONException e) {
            return "支付凭据无效";
        }
    }
}
