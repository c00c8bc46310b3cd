/*
 * Shows the signed-in user's profile from the account cached by AccountManager and lets each row
 * be changed. Text rows open EditProfileItemActivity and the gender row opens GenderActivity, both
 * for a result, after which this screen reloads from the cache. Province and city come from an
 * address picker and are sent straight to the profile API. A new avatar takes three steps: pick
 * one image, upload its bytes to Qiniu with a token from QiniuApi, then send the returned
 * avatar_id to the profile API and store the new avatar URL in the cached user.
 */
package com.dradario.lib.ui.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.config.Constants;
import com.dradario.lib.entity.model.QiniuModel;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.QiniuApi;
import com.dradario.lib.network.api.SettingApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.ui.common.AddressPickTask;
import com.dradario.lib.utils.BitmapUtils;
import com.dradario.lib.utils.LogUtils;
import com.dradario.lib.utils.QiniuUtils;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.Iterator;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the image picker, kept apart from Constants.RequestCode_111 so
     * onActivityResult can tell the avatar flow from the edit screens.
     */
    private static final int REQUEST_IMAGE = 100;

    /**
     * Each change_* view is a clickable row routed to onClick; the matching TextView or
     * SimpleDraweeView below shows its current value.
     */
    private View change_avatar;
    private View change_nickname;
    private View change_gender;
    private View change_province;
    private View change_nationality;
    private View change_subject;
    private View change_intro;
    private View change_mobile;
    private View change_qq;
    private View change_skype;
    private View change_website;

    private SimpleDraweeView avatar;
    private TextView nickname;
    private TextView gender;
    private TextView province;
    private TextView nationality;
    private TextView subject;
    private TextView intro;
    private TextView mobile;
    private TextView qq;
    private TextView skype;
    private TextView website;

    /**
     * Holds only the latest upload's dialog; a second pick replaces the reference the handlers
     * later dismiss.
     */
    private MaterialDialog dialog;
    private String[] locationValue;

    /**
     * Avatar flow state, filled in order: upload_name and upload_bitmap when the image is picked,
     * avatar_simple_url when the token arrives, avatar_id when the upload succeeds; updateAvatar
     * reads the last two.
     */
    private String upload_name;
    private Bitmap upload_bitmap;
    private String avatar_simple_url;
    private String avatar_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setupToolbar();
        navigationMiddle.setText(getResources().getString(R.string.editProfile));
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the rows after any child screen has changed the
        // cached user; onResume also follows onCreate, so the first load runs twice.
        initData();
    }

    protected void initView() {
        this.change_avatar = findViewById(R.id.change_avatar);
        change_avatar.setOnClickListener(this);
        this.avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        this.change_nickname = findViewById(R.id.change_nickname);
        change_nickname.setOnClickListener(this);
        this.nickname = (TextView) findViewById(R.id.nickname);
        this.change_gender = findViewById(R.id.change_gender);
        change_gender.setOnClickListener(this);
        this.gender = (TextView) findViewById(R.id.gender);
        this.change_province = findViewById(R.id.change_province);
        change_province.setOnClickListener(this);
        this.province = (TextView) findViewById(R.id.province);
        this.change_nationality = findViewById(R.id.change_nationality);
        change_nationality.setOnClickListener(this);
        this.nationality = (TextView) findViewById(R.id.nationality);
        this.change_subject = findViewById(R.id.change_subject);
        change_subject.setOnClickListener(this);
        this.subject = (TextView) findViewById(R.id.subject);
        this.change_intro = findViewById(R.id.change_intro);
        change_intro.setOnClickListener(this);
        this.intro = (TextView) findViewById(R.id.intro);
        this.change_mobile = findViewById(R.id.change_mobile);
        change_mobile.setOnClickListener(this);
        this.mobile = (TextView) findViewById(R.id.mobile);
        this.change_qq = findViewById(R.id.change_qq);
        change_qq.setOnClickListener(this);
        this.qq = (TextView) findViewById(R.id.qq);
        this.change_skype = findViewById(R.id.change_skype);
        change_skype.setOnClickListener(this);
        this.skype = (TextView) findViewById(R.id.skype);
        this.change_website = findViewById(R.id.change_website);
        change_website.setOnClickListener(this);
        this.website = (TextView) findViewById(R.id.website);
    }

    private void initData() {
        // Reads only the locally cached User, not the server, so the rows show whatever the last
        // save through AccountManager stored.
        AccountManager accountManager = AccountManager.getInstance(getApplicationContext());
        User user = accountManager.getAccount();
        avatar.setImageURI(Uri.parse(user.getAvatar_url_medium()));
        nickname.setText(user.getNickname());
        // Gender is stored as a code: "0" shows male, "1" female, "2" secret; any other value
        // leaves the label's previous text.
        if (user.getGender().equals("0")) {
            gender.setText(R.string.male);
        } else if (user.getGender().equals("1")) {
            gender.setText(R.string.female);
        } else if (user.getGender().equals("2")) {
            gender.setText(R.string.secret);
        }
        // Province and city share one label, joined by a single space; onAddressPicked writes the
        // same format after a change.
        province.setText(user.getProvince() + " " + user.getCity());
        nationality.setText(user.getNationality());
        subject.setText(user.getSubject());
        intro.setText(user.getIntro());
        mobile.setText(user.getMobile());
        qq.setText(user.getQq());
        skype.setText(user.getSkype());
        website.setText(user.getWebsite());
    }

    @Override
    public void onClick(View view) {
        // The avatar, gender and province rows have their own branches; every other row opens the
        // generic text editor.
        if (view.getId() == R.id.change_avatar) {
            Intent intent = new Intent(EditProfileActivity.this, MultiImageSelectorActivity.class);
            // Camera allowed and at most one image, matching onActivityResult, which uploads only
            // the first path.
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_count_mode", 0);
            startActivityForResult(intent, REQUEST_IMAGE);
        } else if (view.getId() == R.id.change_gender) {
            startActivityForResult(new Intent(EditProfileActivity.this, GenderActivity.class), Constants.RequestCode_111);
        } else if (view.getId() == R.id.change_province) {
            AddressPickTask task = new AddressPickTask(this);
            // The county is hidden and never sent, so only province and city reach the server.
            task.setHideCounty(true);
            task.setCallback(new AddressPickTask.Callback() {
                @Override
                public void onAddressInitFailed() {

                }

                @Override
                public void onAddressPicked(final Province selectedProvince, final City city, County county) {

                    // Only the picked province and city names are sent; the cached user and the
                    // label are changed only in success, after the server accepts them.
                    RequestParams params = new RequestParams();
                    params.put("province", selectedProvince.getAreaName());
                    params.put("city", city.getAreaName());
                    SettingApi.Instance().putUserProfile(getHttpClient(), params, new BaseApi.ApiHandle() {
                        @Override
                        public void success(int statusCode, Object responseObj) {
                            AccountManager accountManager = AccountManager.getInstance(getApplicationContext());
                            User user = accountManager.getAccount();
                            user.setProvince(selectedProvince.getAreaName());
                            user.setCity(city.getAreaName());
                            accountManager.saveUser(user);
                            province.setText(user.getProvince() + " " + user.getCity());
                        }

                        @Override
                        public void loadFinish() {

                        }
                    });

                }
            });
            task.execute("北京", "北京");

        } else {
            // The label's string resource id is passed as kType; EditProfileItemActivity uses it
            // for its title, its hint and to pick which field to edit.
            Intent intent = new Intent(EditProfileActivity.this, EditProfileItemActivity.class);
            if (view.getId() == R.id.change_nickname) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.nickname);
            } else if (view.getId() == R.id.change_gender) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.gender);
            } else if (view.getId() == R.id.change_province) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.provice);
            } else if (view.getId() == R.id.change_nationality) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.nationality);
            } else if (view.getId() == R.id.change_subject) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.subject);
            } else if (view.getId() == R.id.change_intro) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.intro);
            } else if (view.getId() == R.id.change_mobile) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.mobile);
            } else if (view.getId() == R.id.change_qq) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.qq);
            } else if (view.getId() == R.id.change_skype) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.skype);
            } else if (view.getId() == R.id.change_website) {
                intent.putExtra(EditProfileItemActivity.kType, R.string.website);
            }
            // Shares RequestCode_111 with the gender screen, so one branch in onActivityResult
            // reloads the rows for both.
            startActivityForResult(intent, Constants.RequestCode_111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The dialog cannot be cancelled and stays up until the upload completion handler
                // closes it, or the token request's loadFinish when no upload starts.
                dialog = new MaterialDialog.Builder(EditProfileActivity.this)
                        .title("头像上传中")
                        .content("请等待...")
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .show();

                // "select_result" holds the picked file paths; with max_select_count 1 it has at
                // most one entry.
                List<String> path = data.getStringArrayListExtra("select_result");
                Iterator<String> iterator = path.iterator();
                // only the first selected image is uploaded
                if (iterator.hasNext()) {
                    String s = iterator.next();
                    upload_name = s;
                    // The bitmap is loaded now and kept in upload_bitmap until upload turns it
                    // into bytes after the token arrives.
                    upload_bitmap = BitmapUtils.getimage(upload_name);

                    Toast.makeText(EditProfileActivity.this, s, Toast.LENGTH_SHORT).show();

                    // The key in the token response becomes both the upload's object key and the
                    // path later appended to kURL_QINIU_BASE for the stored avatar URL.
                    QiniuApi.Instance().getQiniuToken(getHttpClient(), Constants.kAvatar, new BaseApi.ApiHandle() {
                        // Set just before upload starts, which tells loadFinish that the upload's
                        // handler now owns the dialog.
                        private boolean uploading;

                        @Override
                        public void success(int statusCode, Object responseObj) {
                            QiniuModel qiniuModel = QiniuModel.getData(responseObj.toString(), QiniuModel.class);
                            avatar_simple_url = qiniuModel.getKey();
                            uploading = true;
                            upload(qiniuModel);
                        }

                        @Override
                        public void loadFinish() {
                            // Without a token no upload runs, so its completion handler cannot close the dialog.
                            if (!uploading) dialog.dismiss();
                        }
                    });
                }
            }

        } else if (requestCode == Constants.RequestCode_111) {
            // Any return from the gender or text edit screens reloads all rows, whatever the
            // result code.
            initData();
        }
    }

    /**
     * Sends the picked image as bytes under the token's key and upload token, so upload_bitmap
     * must already be set when the token arrives.
     */
    private void upload(QiniuModel qiniuModel) {

        // A new UploadManager is built for each upload from the shared Qiniu config.
        UploadManager uploadManager = new UploadManager(QiniuUtils.getQiniuConfig());

        uploadManager.put(BitmapUtils.Bitmap2Bytes(upload_bitmap), qiniuModel.getKey(), qiniuModel.getUptoken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            LogUtils.e("Upload Success");
                            try {
                                // The upload's JSON response supplies avatar_id, which
                                // updateAvatar then sends to the profile API.
                                avatar_id = res.getString("avatar_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(getApplicationContext(), "头像上传成功", Toast.LENGTH_SHORT).show();

                            // updateAvatar runs only after a successful upload; a failed one only
                            // logs and closes the dialog.
                            updateAvatar();
                        } else {
                            LogUtils.i("Upload Fail");
                        }

                        // Dismissed after both success and failure, so the dialog never stays up once
                        // the upload finishes.
                        dialog.dismiss();
                    }
                }, null);


    }

    /**
     * Tells the profile API which uploaded image to use, then stores the new URL locally; that URL
     * is built from avatar_simple_url, the upload key, not from avatar_id.
     */
    private void updateAvatar(){
        RequestParams params = new RequestParams();
        params.put("avatar_id",avatar_id);
        SettingApi.Instance().putUserProfile(getHttpClient(), params, new BaseApi.ApiHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                AccountManager accountManager = AccountManager.getInstance(getApplicationContext());
                User user = accountManager.getAccount();
                // The stored URL is kURL_QINIU_BASE followed by the upload key, so it points at
                // the object just uploaded.
                user.setAvatar_url(Constants.kURL_QINIU_BASE+avatar_simple_url);
                accountManager.saveUser(user);
                // The image view is reloaded from the medium-size URL the User returns after the
                // change.
                avatar.setImageURI(Uri.parse(user.getAvatar_url_medium()));
            }

            @Override
            public void loadFinish() {

            }
        });
    }

}
