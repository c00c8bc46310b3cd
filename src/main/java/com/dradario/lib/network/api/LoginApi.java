/*
 * Login, forgot-password and signup calls. Each method chooses the doctor or patient endpoint
 * through UserUtils.isDoctor on the client's Context and POSTs through AsyncHttpClient. Login
 * parses the reply into a UserModel. Forgot and signup pass the raw reply string to
 * ApiHandle.success, and the caller must parse it.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.UserModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.utils.UserUtils;
import com.loopj.android.http.RequestParams;

public class LoginApi extends BaseApi {
	private static LoginApi _Instance = null;

	public static LoginApi Instance() {
		if (_Instance == null) {
			_Instance = new LoginApi();
		}
		return _Instance;
	}
	
	// 用户登录
		public void login(AsyncHttpClient client, String email, String password, final ApiHandle handle) {
			// Because the role comes from the Context, the same call goes to /login/doctor or
			// /login/patient depending on that role.
			String url = UserUtils.isDoctor(client.getContext()) ? Urls.kURL_LOGIN_DOCTOR : Urls.kURL_LOGIN_PATIENT;
			RequestParams params = new RequestParams();
			// loopj sends these params as the form body of the POST.
			params.put("email", email);
			params.put("password", password);
			client.postRequest(url, params, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					UserModel userModel = UserModel.getData(responseObj, UserModel.class);
					handle.success(statusCode, userModel);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}

		// 忘记密码
		public void forgot(AsyncHttpClient client, String email, final ApiHandle handle) {
			String url = UserUtils.isDoctor(client.getContext()) ? Urls.kURL_FORGOT_DOCTOR : Urls.kURL_FORGOT_PATIENT;

			RequestParams params = new RequestParams();
			params.put("email", email);
			client.postRequest(url, params, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					// The reply is not parsed here; this point is reached only when the status
					// matched the success code.
					handle.success(statusCode, responseObj);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}

		// 用户注册
		public void signup(AsyncHttpClient client, RequestParams params, final ApiHandle handle) {
			// The caller builds every signup field; this method only chooses the role path.
			String url = UserUtils.isDoctor(client.getContext()) ? Urls.kURL_SIGNUP_DOCTOR : Urls.kURL_SIGNUP_PATIENT;
			client.postRequest(url, params, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					handle.success(statusCode, responseObj);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}
}
