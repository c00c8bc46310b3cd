/*
 * Password change screen that validates three text fields, then sends the current user id with the
 * old and new passwords to the settings API. The modify button runs checkInput first and calls
 * changePassword only when every check passes. On success a toast is shown and the screen is
 * closed with finishActivity.
 */
package com.dradario.lib.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.SettingApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.ToastUtil;
import com.dradario.lib.utils.ValidUtils;

/**
 * 密码修改页面
 */
public class ModifyPasswordActivity extends BaseActivity implements BaseApi.ApiHandle {
    private EditText oldpassowrd;
    private EditText newpassowrd;
    private EditText retrypassowrd;
    private Button modify;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setupToolbar();
        navigationMiddle.setText(getResources().getString(R.string.modify_passowrd));
        oldpassowrd=(EditText) findViewById(R.id.oldPassword);
        newpassowrd=(EditText) findViewById(R.id.newPassword);
        retrypassowrd=(EditText) findViewById(R.id.retryPassword);
        modify=(Button) findViewById(R.id.modify);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passwords are read from the fields again at send time, which is the same
                // text checkInput has just validated.
                if (checkInput()) {
                    String uid=AccountManager.getInstance(ModifyPasswordActivity.this).getUserId();
                    SettingApi.Instance().changePassword(getHttpClient(), uid, oldpassowrd.getText().toString(), newpassowrd.getText().toString(), ModifyPasswordActivity.this);
                }
            }
        });
    }
    /**
     * The checks run in a fixed order and stop at the first failure, so the user sees one toast at
     * a time. Empty fields are checked first, then ValidUtils.isPassword on each field (the
     * messages ask for 6 to 40 characters), then the new and repeated passwords must match, and
     * last the new password must differ from the old one. For example, identical old, new and
     * repeat values that pass isPassword fail only at the final check.
     */
    private boolean checkInput(){
        if(TextUtils.isEmpty(oldpassowrd.getText().toString())){
            ToastUtil.show(this,"请输入原密码！");
            return false;
        }else if (TextUtils.isEmpty(newpassowrd.getText().toString())){
            ToastUtil.show(this,"请输入新密码！");
            return false;
        }else if (TextUtils.isEmpty(retrypassowrd.getText().toString())){
            ToastUtil.show(this,"请输入重复新密码！");
            return false;
        }else if (!ValidUtils.isPassword(oldpassowrd.getText().toString())){
            ToastUtil.show(this,"请输入6-40位原密码！");
            return false;
        }else if (!ValidUtils.isPassword(newpassowrd.getText().toString())){
            ToastUtil.show(this,"请输入6-40位新密码！");
            return false;
        }else if (!ValidUtils.isPassword(retrypassowrd.getText().toString())){
            ToastUtil.show(this,"请输入6-40位重复新密码！");
            return false;
        }else if (!newpassowrd.getText().toString().equals(retrypassowrd.getText().toString())){
            ToastUtil.show(this,"您输入的两次新密码不一致！");
            return false;
        }else if(newpassowrd.getText().toString().equals(oldpassowrd.getText().toString())){
            ToastUtil.show(this,"新旧密码不能一样！");
            return false;
        }
        return true;
    }
    @Override
    public void success(int statusCode, Object responseObj) {
        ToastUtil.show(ModifyPasswordActivity.this, "密码修改成功！");
        finishActivity();
    }

    @Override
    public void loadFinish() {
    }
}
