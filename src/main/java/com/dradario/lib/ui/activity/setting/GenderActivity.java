/*
 * Lets the signed-in user pick a gender from three radio buttons and saves it through the profile
 * settings API. onCreate reads the stored gender code from AccountManager and checks the matching
 * button, and a change listener keeps the gender field in step with the selection. The toolbar
 * save button sends that field as the "gender" request parameter while a loading dialog shows.
 * success writes the same value into the cached User and closes the screen, and loadFinish hides
 * the dialog.
 */
package com.dradario.lib.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.SettingApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.loopj.android.http.RequestParams;

public class GenderActivity extends BaseActivity implements View.OnClickListener,BaseApi.ApiHandle {

    private RadioGroup radioGroup;
    private RadioButton rb_male,rb_female,rb_secret;
    /**
     * Gender code shared by the listener, onClick and success: "0" for rb_male, "1" for rb_female,
     * "2" for rb_secret.
     */
    private String gender;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);
        setupToolbar();
        navigationRightButton.setText(R.string.save);
        navigationRightButton.setVisibility(View.VISIBLE);
        navigationRightButton.setOnClickListener(this);
        navigationMiddle.setText("修改"+ getResources().getString(R.string.gender));

        radioGroup= (RadioGroup) findViewById(R.id.radioGroup);
        rb_male= (RadioButton) findViewById(R.id.rb_male);
        rb_female= (RadioButton) findViewById(R.id.rb_female);
        rb_secret= (RadioButton) findViewById(R.id.rb_secret);

        User user = AccountManager.getInstance(this).getAccount();
        gender=user.getGender();

        // A stored code other than these three leaves every button unchecked, and that code is
        // sent back unchanged unless the user picks a button.
        if(gender.equals("0")){
            rb_male.setChecked(true);
        }else
         if(gender.equals("1")){
            rb_female.setChecked(true);
        }else
         if(gender.equals("2")){
            rb_secret.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
               if(rb_male.getId() == checkedId){
                   gender = "0";
               }else if (rb_female.getId() == checkedId){
                   gender = "1";
               }else if(rb_secret.getId() == checkedId){
                   gender = "2";
               }
            }
        });
    }

    @Override
    public void onClick(View v) {
        RequestParams params = new RequestParams();
        params.put("gender", gender);
        showLoadingDialog();
        SettingApi.Instance().putUserProfile(getHttpClient(), params, this);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        AccountManager am = AccountManager.getInstance(getApplicationContext());
        User user = am.getAccount();
        // The cached account changes only in the success callback, after the server has accepted
        // the request, so the stored User is updated with the code that was just sent.
        user.setGender(gender);
        am.saveUser(user);
        finish();
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }
}
