/*
 * Signs a user in with email and password and routes to the password-reset and signup screens. The
 * login button validates both fields, opens a loading dialog and calls LoginApi.login with this
 * activity as handler. A UserModel result is stored through AccountManager and the screen closes.
 * The other two buttons start their screens for a result, and an OK result from either one closes
 * this screen as well.
 */
package com.dradario.lib.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.config.Constants;
import com.dradario.lib.entity.model.UserModel;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.LoginApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.ToastUtil;
import com.dradario.lib.utils.ValidUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseApi.ApiHandle {
	private EditText email, password;
	private Button login, forgot, signup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setupToolbar();
		navigationMiddle.setText("登录");
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(this);
		forgot = (Button) findViewById(R.id.forgot);
		forgot.setOnClickListener(this);
		signup = (Button) findViewById(R.id.signup);
		signup.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, so the branch is chosen by the id of the clicked
		// view.
		if (v.getId() == R.id.login) {
			// Login
			if (checkInput()) {
				showLoadingDialog();
				LoginApi.Instance().login(getHttpClient(), email.getText().toString(), password.getText().toString(),
						this);
			}

		} else if (v.getId() == R.id.forgot) {
			// Forgot Password
			Intent intent = new Intent(this, ForgotActivity.class);
			startActivityForResult(intent, Constants.RequestCode_111);
		} else if (v.getId() == R.id.signup) {
			// Signup
			Intent intent = new Intent(this, SignupActivity.class);
			startActivityForResult(intent, Constants.RequestCode_111);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens share one request code, so only the result code matters here.
		// SignupActivity returns RESULT_OK after saving the new account, so a finished signup also
		// ends the login screen.
		if (requestCode == Constants.RequestCode_111 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * Checks run in a fixed order: empty email, empty password, email format, then password
	 * format. Only the first failure is shown.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (TextUtils.isEmpty(email.getText().toString())) {
			ToastUtil.show(this, "请输入邮箱！");
		} else if (TextUtils.isEmpty(password.getText().toString())) {
			ToastUtil.show(this, "请输入密码！");
		} else if (!ValidUtils.isEmail(email.getText().toString())) {
			ToastUtil.show(this, "请输入一个合法的邮箱名！");
		} else if (!ValidUtils.isPassword(password.getText().toString())) {
			ToastUtil.show(this, "请输入6-40位密码！");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void success(int statusCode, Object responseObj) {
		// A response that is not a UserModel is ignored, which leaves the screen open with no
		// message.
		if (responseObj instanceof UserModel) {
			UserModel userModel = (UserModel) responseObj;
			AccountManager.getInstance(this).saveAccount(userModel);
			finish();
		}
	}

	@Override
	public void loadFinish() {
		dismissLoadingDialog();
	}

}
