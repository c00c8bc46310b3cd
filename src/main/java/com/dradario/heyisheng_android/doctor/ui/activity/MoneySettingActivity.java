/*
 * Screen for editing a doctor's ordinary and emergency consultation prices. It fills both fields
 * from the account stored by AccountManager. The save button sends the entered text through
 * SettingApi.putUserProfile. Only on success are the same values written back into the stored
 * user, so the local copy changes only when the server accepts.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradario.heyisheng_android.doctor.R;
import com.dradario.lib.AccountManager;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.SettingApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

public class MoneySettingActivity extends BaseActivity {

    @Bind(R.id.ordinary_price)
    EditText ordinaryPrice;
    @Bind(R.id.emergency_price)
    EditText emergencyPrice;
    @Bind(R.id.btn_save)
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_setting);
        // Binding must come before initView and initData, which use the bound fields.
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        setupToolbar();
        navigationMiddle.setText("咨询价格设置");
    }

    private void initData() {
        // Prefills from the cached account, so the form shows the last saved prices.
        User user = AccountManager.getInstance(this).getAccount();
        ordinaryPrice.setText(user.getOrdinary_price());
        emergencyPrice.setText(user.getEmergency_price());

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // The values are sent exactly as typed; nothing here checks that they are numbers
                // or non-empty.
                String ordinary_price = ordinaryPrice.getText().toString();
                String emergency_price = emergencyPrice.getText().toString();

                params.put("ordinary_price", ordinary_price);
                params.put("emergency_price", emergency_price);

                SettingApi.Instance().putUserProfile(getHttpClient(), params, new BaseApi.ApiHandle() {
                    @Override
                    public void success(int statusCode, Object responseObj) {
                        // Reads the account again, sets the two new prices, and saves it before
                        // the toast and closing the screen.
                        AccountManager am = AccountManager.getInstance(MoneySettingActivity.this);
                        User user = am.getAccount();
                        user.setOrdinary_price(ordinary_price);
                        user.setEmergency_price(emergency_price);
                        am.saveUser(user);
                        ToastUtil.show(MoneySettingActivity.this, "保存成功!");
                        finishActivity();
                    }

                    @Override
                    public void loadFinish() {

                    }
                });
            }
        });

    }
}
