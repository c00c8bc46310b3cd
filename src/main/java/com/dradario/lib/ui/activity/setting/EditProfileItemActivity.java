/*
 * Edits one text field of the cached user; the caller passes a string resource id under kType, and
 * its text serves as the title, the hint and the key that picks the field. onCreate pre-fills the
 * box from the cached User, and onClick sends the typed value to the profile API. success, this
 * screen's own ApiHandle callback, writes the same value into the cached user, saves it and
 * finishes. loadFinish closes the loading dialog that onClick opened before the request.
 */
package com.dradario.lib.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.entity.primitive.User;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.SettingApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

public class EditProfileItemActivity extends BaseActivity implements View.OnClickListener, BaseApi.ApiHandle {

    /**
     * Intent extra key holding a string resource id, not text.
     */
    public static final String kType = "type";
    private int type;

    private EditText item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_item);
        setupToolbar();
        // The default 0 is not a valid resource id, so getString on it throws if a caller omits
        // the extra.
        type = getIntent().getIntExtra(kType, 0);
        navigationRightButton.setText(R.string.save);
        navigationRightButton.setVisibility(View.VISIBLE);
        navigationRightButton.setOnClickListener(this);
        navigationMiddle.setText("修改" + getResources().getString(type));
        item = (EditText) findViewById(R.id.item);
        item.setHint(type);
        User user = AccountManager.getInstance(EditProfileItemActivity.this).getAccount();
        // The switches in onCreate, onClick and success match on the label's resolved text, so
        // they must list the same labels; a label changed in resources or resolved in another
        // language matches no case.
        switch (getResources().getString(type)) {
            case "姓名":
                item.setText(user.getNickname());
                break;
            case "国籍":
                item.setText(user.getNationality());
                break;
            case "科目":
                item.setText(user.getSubject());
                break;
            case "自我介绍":
                item.setText(user.getIntro());
                break;
            case "手机":
                item.setText(user.getMobile());
                break;
            case "QQ":
                item.setText(user.getQq());
                break;
            case "skype":
                item.setText(user.getSkype());
                break;
            case "个人网站":
                item.setText(user.getWebsite());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Empty input is refused with a prompt naming the field; whitespace-only text passes,
        // because TextUtils.isEmpty checks only for zero length.
        if (TextUtils.isEmpty(item.getText().toString())) {
            ToastUtil.show(EditProfileItemActivity.this, "请输入" + getResources().getString(type));
        } else {
            RequestParams params = new RequestParams();
            // Each label maps to one server field name; a label with no case still sends a
            // request, now empty, and on success changes no local field.
            switch (getResources().getString(type)) {
                case "姓名":
                    params.put("nickname", item.getText().toString());
                    break;
                case "国籍":
                    params.put("nationality", item.getText().toString());
                    break;
                case "科目":
                    params.put("subject", item.getText().toString());
                    break;
                case "自我介绍":
                    params.put("intro", item.getText().toString());
                    break;
                case "手机":
                    params.put("mobile", item.getText().toString());
                    break;
                case "QQ":
                    params.put("qq", item.getText().toString());
                    break;
                case "skype":
                    params.put("skype", item.getText().toString());
                    break;
                case "个人网站":
                    params.put("website", item.getText().toString());
                    break;
            }
            // Shown before the request starts and closed only in loadFinish, whatever the outcome.
            showLoadingDialog();
            SettingApi.Instance().putUserProfile(getHttpClient(), params, EditProfileItemActivity.this);
        }
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        AccountManager accountManager = AccountManager.getInstance(EditProfileItemActivity.this);
        User user = accountManager.getAccount();
        switch (getResources().getString(type)) {
            case "姓名":
                // The text box is read again here rather than the value that was sent, so anything
                // typed while the request runs is what gets stored locally.
                user.setNickname(item.getText().toString());
                break;
            case "国籍":
                user.setNationality(item.getText().toString());
                break;
            case "科目":
                user.setSubject(item.getText().toString());
                break;
            case "自我介绍":
                user.setIntro(item.getText().toString());
                break;
            case "手机":
                user.setMobile(item.getText().toString());
                break;
            case "QQ":
                user.setQq(item.getText().toString());
                break;
            case "skype":
                user.setSkype(item.getText().toString());
                break;
            case "个人网站":
                user.setWebsite(item.getText().toString());
                break;
        }
        accountManager.saveUser(user);
        // Finishing returns to EditProfileActivity, whose onActivityResult and onResume reload the
        // rows from the saved user.
        finish();
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }
}
