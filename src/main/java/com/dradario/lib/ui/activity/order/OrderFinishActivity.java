/*
 * Confirms a finished payment, hides the back button and offers a button that opens a private chat
 * with the doctor whose id and name came in the Intent.
 */
package com.dradario.lib.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dradario.lib.R;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.LogUtils;

import io.rong.imkit.RongIM;

public class OrderFinishActivity extends BaseActivity {

    public static final String INTENT_PARA_DOCTOR_ID = "doctor_id";
    public static final String INTENT_PARA_DOCTOR_NAME = "doctor_name";

    private Button btnTalk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finish);
        initView();
        initData();
    }

    private void initView(){
        setupToolbar();
        navigationMiddle.setText("支付完成");
        navigationLeftButton.setVisibility(View.GONE);
        btnTalk = (Button) findViewById(R.id.btn_talk);
    }

    private void initData(){

        // Get Intent
        Intent intent = getIntent();
        // Both extras are read once and captured by the click listener; a missing id still opens a
        // chat, with the target "dnull".
        final String doctor_id = intent.getStringExtra(INTENT_PARA_DOCTOR_ID);
        final String doctor_name = intent.getStringExtra(INTENT_PARA_DOCTOR_NAME);

        LogUtils.e("doctor_name = "+doctor_name);

        // Set OnClickListener
        btnTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat target is the doctor id prefixed with "d", so doctor_id "42" opens chat
                // "d42"; the name is passed as the chat title.
                RongIM.getInstance().startPrivateChat(OrderFinishActivity.this,"d"+doctor_id,doctor_name);
            }
        });


    }

}
