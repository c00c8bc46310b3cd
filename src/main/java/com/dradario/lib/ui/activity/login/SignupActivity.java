/*
 * Registers a new account from a nickname, email, password and an avatar image. Picking an avatar
 * opens an image selector, and its result shows a progress dialog the user cannot cancel. It then
 * loads the first chosen image as a bitmap, requests an upload token and uploads the bitmap bytes,
 * keeping the returned avatar_id in a field. The signup button validates the form and posts all
 * fields through LoginApi.signup. On success the account is saved, RESULT_OK is returned and the
 * screen closes.
 */
package com.dradario.lib.ui.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.config.Constants;
import com.dradario.lib.entity.model.QiniuModel;
import com.dradario.lib.entity.model.UserModel;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.LoginApi;
import com.dradario.lib.network.api.QiniuApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.BitmapUtils;
import com.dradario.lib.utils.LogUtils;
import com.dradario.lib.utils.QiniuUtils;
import com.dradario.lib.utils.ToastUtil;
import com.dradario.lib.utils.UserUtils;
import com.dradario.lib.utils.ValidUtils;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Marks results that come back from the image selector in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 100;
	private ImageButton avatar;
	private EditText nickname, email, password;
	private Button signup;
	private TextView showProtocol;
	private CheckBox protocol;
	private RadioGroup radioGroup;
	private RadioButton rb_student, rb_teacher;
	/**
	 * Decoded from the chosen file; upload() converts it to bytes, so it is set before the token
	 * request is sent.
	 */
	private Bitmap upload_bitmap;
	private String upload_name;
	private MaterialDialog dialog;
	private String type;
	/**
	 * Id returned by the storage service after a successful upload and sent with the signup
	 * request; a failed upload leaves its earlier value in place.
	 */
	private String avatar_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		setupToolbar();
		navigationMiddle.setText("注册");

		avatar = (ImageButton) findViewById(R.id.avatar);
		avatar.setOnClickListener(this);
		nickname = (EditText) findViewById(R.id.nickname);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		signup = (Button) findViewById(R.id.signup);
		protocol = (CheckBox) findViewById(R.id.protocol);
		showProtocol = (TextView) findViewById(R.id.showProtocol);
		signup.setOnClickListener(this);
		showProtocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri content_url;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// The protocol page opened in the browser depends on whether UserUtils reports a
				// doctor, not on anything entered in this form.
				if (UserUtils.isDoctor(SignupActivity.this)) {
					content_url = Uri.parse("https://www.clinic-app.example/doctor_protocol.html");
				} else {
					content_url = Uri.parse("https://www.clinic-app.example/user_protocol.html");
				}
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {

		// The extras ask the selector for one image with the camera option shown; the chosen path
		// comes back under select_result.
		if (v.getId() == R.id.avatar) {
			// Select avatar
			Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
			// whether show camera
			intent.putExtra("show_camera", true);
			// max select image amount
			intent.putExtra("max_select_count", 1);
			// select mode
			intent.putExtra("select_count_mode", 0);

			startActivityForResult(intent, REQUEST_IMAGE);
		} else if (v.getId() == R.id.signup) {
			// Signup
			if (checkInput()) {
				// avatar_id is sent as it stands when the button is pressed; signup does not wait
				// for an upload to finish.
				RequestParams params = new RequestParams();
				params.put("nickname", nickname.getText().toString());
				params.put("email", email.getText().toString());
				params.put("password", password.getText().toString());
				params.put("avatar_id", avatar_id);
				params.put("type", type);
				LoginApi.Instance().signup(getHttpClient(), params, new BaseApi.ApiHandle() {

					@Override
					public void success(int statusCode, Object responseObj) {
						UserModel userModel = UserModel.getData(responseObj.toString(), UserModel.class);
						AccountManager.getInstance(SignupActivity.this).saveAccount(userModel);
						// RESULT_OK tells a caller such as LoginActivity, which starts this screen
						// for a result, that an account now exists.
						setResult(RESULT_OK, null);
						finish();
					}

					@Override
					public void loadFinish() {

					}
				});
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			// The dialog cannot be cancelled by the user; the completion handler in upload() closes
			// it, or the token request's loadFinish when no upload starts.
			dialog = new MaterialDialog.Builder(this).title("头像上传中").content("请等待...").progress(true, 0)
					.progressIndeterminateStyle(false).cancelable(false).show();
			List<String> path = data.getStringArrayListExtra("select_result");
			// only the first selected image is used
			for (String p : path) {
				// Both fields keep this image so that upload() can read it once the token arrives.
				upload_name = p;
				upload_bitmap = BitmapUtils.getimage(upload_name);
				avatar.setImageBitmap(upload_bitmap);
				Toast.makeText(this, p, Toast.LENGTH_SHORT).show();
				// get token
				QiniuApi.Instance().getQiniuToken(getHttpClient(), Constants.kAvatar, new BaseApi.ApiHandle() {
					private boolean uploading;

					@Override
					public void success(int statusCode, Object responseObj) {
						QiniuModel qiniuModel = QiniuModel.getData(responseObj.toString(), QiniuModel.class);
						// The flag is set before upload() starts, so a loadFinish that runs after
						// success leaves the dialog for the upload handler to close.
						uploading = true;
						upload(qiniuModel);
					}

					@Override
					public void loadFinish() {
						// Without a token no upload runs, so its completion handler cannot close the dialog.
						if (!uploading) dialog.dismiss();
					}
				});
				break;
			}
		}
	}

	private void upload(QiniuModel qiniuModel) {
		// A new UploadManager is built for each upload from the shared QiniuUtils config; the
		// final null passes no extra upload options.
		UploadManager uploadManager = new UploadManager(QiniuUtils.getQiniuConfig());
		uploadManager.put(BitmapUtils.Bitmap2Bytes(upload_bitmap), qiniuModel.getKey(), qiniuModel.getUptoken(),
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject res) {
						// avatar_id is read only from a successful response; a JSON error is
						// printed and the field keeps its earlier value.
						if (info.isOK()) {
							LogUtils.e("Upload Success");
							try {
								avatar_id = res.getString("avatar_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Toast.makeText(getApplicationContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
						} else {
							LogUtils.i("Upload Fail");
						}
						// Runs on success and failure alike, so the dialog closes once the upload
						// ends.
						dialog.dismiss();
					}
				}, null);

	}

	/**
	 * Empty fields are checked first, then formats, then the agreement checkbox. The first failing
	 * check shows its toast and returns false.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (TextUtils.isEmpty(nickname.getText().toString())) {
			ToastUtil.show(this, "请输入昵称！");
		} else if (TextUtils.isEmpty(email.getText().toString())) {
			ToastUtil.show(this, "请输入邮箱！");
		} else if (TextUtils.isEmpty(password.getText().toString())) {
			ToastUtil.show(this, "请输入密码！");
		} else if (!ValidUtils.isEmail(email.getText().toString())) {
			ToastUtil.show(this, "请输入一个合法的邮箱名！");
		} else if (!ValidUtils.isPassword(password.getText().toString())) {
			ToastUtil.show(this, "请输入6-40位密码！");
		} else if (!protocol.isChecked()) {
			ToastUtil.show(this, "必须同意注册协议！");
		} else {
			flag = true;
		}
		return flag;
	}

}
