/*
 * Lets the user request a password-reset email. A tap on the reset button validates the address,
 * opens a loading dialog and passes the text to LoginApi's forgot call, with this activity as the
 * callback handler. On success a toast says the mail was sent, and loadFinish closes the dialog
 * opened before the request.
 */
package com.dradario.lib.ui.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.lib.R;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.LoginApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.ToastUtil;
import com.dradario.lib.utils.ValidUtils;

public class ForgotActivity extends BaseActivity implements View.OnClickListener, BaseApi.ApiHandle {
	private Button reset;
	private EditText email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		setupToolbar();
		navigationMiddle.setText("找回密码");

		email = (EditText) findViewById(R.id.email);
		reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The loading dialog is opened only when a request actually goes out, so an invalid
		// address leaves the screen idle apart from a toast.
		if (checkInput()) {
			showLoadingDialog();
			LoginApi.Instance().forgot(getHttpClient(), email.getText().toString(), this);
		}
	}

	/**
	 * Returns true only for a non-empty address that ValidUtils accepts; the empty check comes
	 * first so a blank field gets its own message.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (TextUtils.isEmpty(email.getText().toString())) {
			ToastUtil.show(this, "请输入邮箱！");
		} else if (!ValidUtils.isEmail(email.getText().toString())) {
			ToastUtil.show(this, "请输入一个合法的邮箱名！");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		ToastUtil.show(this, "邮件已发送，请查收！");
	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}

}
