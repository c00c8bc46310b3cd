/*
 * Screen where a doctor applies for authentication by entering a name and a hospital name, picking
 * a hospital level, and uploading six certificate photos. Tapping a certificate view stores its
 * tag in select_cert and opens a single-image picker. onActivityResult fetches an upload token for
 * the picked image, and upload() sends the image bytes to Qiniu. On success, upload() stores the
 * returned photo_id in the matching certN_id and shows the image. The toolbar's right button
 * submits everything through SettingApi.putUserProfile, but only when both text fields are filled
 * and all six ids differ from IMAGE_DEFAULT.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradario.heyisheng_android.doctor.R;
import com.dradario.lib.config.Constants;
import com.dradario.lib.entity.model.QiniuModel;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.QiniuApi;
import com.dradario.lib.network.api.SettingApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.utils.BitmapUtils;
import com.dradario.lib.utils.LogUtils;
import com.dradario.lib.utils.QiniuUtils;
import com.dradario.lib.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the six certificate views share one onClick, which tells
 * them apart only by their tags.
 */
public class AuthenticationDoctorActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.name)
    EditText name;
    @Bind(R.id.hospital_name)
    EditText hospitalName;
    @Bind(R.id.hospital_level)
    Spinner hospitalLevel;
    /**
     * Spinner labels. The selected position indexes this list, and onItemSelected turns the label
     * into a level code.
     */
    private List<String> hospital_level_list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Level code sent as hospital_level, "1" to "4" in the order of the list labels; initData
     * starts it at "1", matching the spinner's first item.
     */
    private String hospital_level;

    @Bind(R.id.cert1Button)
    SimpleDraweeView cert1Button;
    @Bind(R.id.cert2Button)
    SimpleDraweeView cert2Button;
    @Bind(R.id.cert3Button)
    SimpleDraweeView cert3Button;
    @Bind(R.id.cert4Button)
    SimpleDraweeView cert4Button;
    @Bind(R.id.cert5Button)
    SimpleDraweeView cert5Button;
    @Bind(R.id.cert6Button)
    SimpleDraweeView cert6Button;

    /**
     * Server photo ids for the six certificates. Each holds IMAGE_DEFAULT until its upload
     * succeeds, and the submit check refuses to send while any still does.
     */
    private String cert1_id;
    private String cert2_id;
    private String cert3_id;
    private String cert4_id;
    private String cert5_id;
    private String cert6_id;

    /**
     * Sentinel meaning no photo has been uploaded yet for a certN_id field.
     */
    private static final String IMAGE_DEFAULT = "0";

    /**
     * Must run after ButterKnife.bind, since it uses the bound hospitalLevel spinner.
     */
    private void initView() {
        setupToolbar();
        navigationMiddle.setText("申请认证");
        navigationRightButton.setText("申请认证");
        navigationRightButton.setVisibility(View.VISIBLE);

        // Order matters: onItemSelected reads the label at the chosen position, and the level
        // codes follow this order.
        hospital_level_list.add("三级甲等");
        hospital_level_list.add("二级甲等");
        hospital_level_list.add("一级甲等");
        hospital_level_list.add("其他");

        // 第一步：定义Adapter，
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hospital_level_list);
        // 第二步：为Adapter设置下拉时的View风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 第三步：将Adapter存入Spinner中
        hospitalLevel.setAdapter(adapter);
        // 第四步：为Spinner设置选择监听事件
        hospitalLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                ToastUtil.show(AuthenticationDoctorActivity.this, "" + position);
                // Example: selecting position 1 reads the second label, which matches the second
                // branch, so hospital_level becomes "2".
                String hospital_level_name = hospital_level_list.get(position);
                if (hospital_level_name.equalsIgnoreCase("三级甲等")) {
                    hospital_level = "1";
                } else if (hospital_level_name.equalsIgnoreCase("二级甲等")) {
                    hospital_level = "2";
                } else if (hospital_level_name.equalsIgnoreCase("一级甲等")) {
                    hospital_level = "3";
                } else if (hospital_level_name.equalsIgnoreCase("其他")) {
                    hospital_level = "4";
                }
            }

            // Nothing selected leaves hospital_level at its previous value.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Seeds the form state and wires listeners: every certificate id starts at IMAGE_DEFAULT and
     * hospital_level starts at "1", so the check at submit time never sees null.
     */
    private void initData() {
        hospital_level = "1";

        cert1_id = IMAGE_DEFAULT;
        cert2_id = IMAGE_DEFAULT;
        cert3_id = IMAGE_DEFAULT;
        cert4_id = IMAGE_DEFAULT;
        cert5_id = IMAGE_DEFAULT;
        cert6_id = IMAGE_DEFAULT;

        // Tags "1" to "6" identify each certificate view. onClick copies the tag into select_cert,
        // and upload's completion handler compares select_cert against these same tags to choose
        // which field to fill.
        cert1Button.setTag("1");
        cert2Button.setTag("2");
        cert3Button.setTag("3");
        cert4Button.setTag("4");
        cert5Button.setTag("5");
        cert6Button.setTag("6");

        cert1Button.setOnClickListener(this);
        cert2Button.setOnClickListener(this);
        cert3Button.setOnClickListener(this);
        cert4Button.setOnClickListener(this);
        cert5Button.setOnClickListener(this);
        cert6Button.setOnClickListener(this);

        navigationRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs both text fields non-empty and all six certificate uploads
                // done. hospital_level needs no check because initData or the spinner always sets
                // it.
                if (!TextUtils.isEmpty(name.getText().toString()) &&
                        !TextUtils.isEmpty(hospitalName.getText().toString()) &&
                        !cert1_id.equalsIgnoreCase(IMAGE_DEFAULT) &&
                        !cert2_id.equalsIgnoreCase(IMAGE_DEFAULT) &&
                        !cert3_id.equalsIgnoreCase(IMAGE_DEFAULT) &&
                        !cert4_id.equalsIgnoreCase(IMAGE_DEFAULT) &&
                        !cert5_id.equalsIgnoreCase(IMAGE_DEFAULT) &&
                        !cert6_id.equalsIgnoreCase(IMAGE_DEFAULT)) {
                    RequestParams params = new RequestParams();
                    params.put("name", name.getText().toString());
                    params.put("hospital_name", hospitalName.getText().toString());
                    params.put("hospital_level", hospital_level);
                    params.put("cert1_id", cert1_id);
                    params.put("cert2_id", cert2_id);
                    params.put("cert3_id", cert3_id);
                    params.put("cert4_id", cert4_id);
                    params.put("cert5_id", cert5_id);
                    params.put("cert6_id", cert6_id);
                    params.put("identify", "1");

                    LogUtils.e(params.toString());
                    // Only the success callback acts: it shows a toast and finishes the activity,
                    // while loadFinish does nothing.
                    SettingApi.Instance().putUserProfile(getHttpClient(), params, new BaseApi.ApiHandle() {
                        @Override
                        public void success(int statusCode, Object responseObj) {
                            ToastUtil.show(AuthenticationDoctorActivity.this, "提交成功!");
                            finishActivity();
                        }

                        @Override
                        public void loadFinish() {

                        }
                    });
                } else {
                    // Shown when any of the checks above fails, without saying which one.
                    ToastUtil.show(AuthenticationDoctorActivity.this, "请填写完整信息！");
                }
            }
        });
    }

    /**
     * ButterKnife.bind must come before initView and initData, because both use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_doctor);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    /**
     * Tag of the most recently tapped certificate view. It is read when the upload completes, so
     * it decides which certificate the photo fills.
     */
    private String select_cert;

    /**
     * Stores the tapped view's tag, then opens the picker with the camera enabled and at most one
     * image allowed; the result returns under REQUEST_IMAGE.
     */
    @Override
    public void onClick(View v) {
        select_cert = (String) v.getTag();

        Intent intent = new Intent(AuthenticationDoctorActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Path and decoded bitmap of the image being uploaded. onActivityResult sets them, and
     * upload() reads the bitmap once the token arrives.
     */
    private Bitmap upload_bitmap;
    private String upload_name;
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int REQUEST_IMAGE = 100;
    /**
     * Progress dialog for the current upload; whichever callback ends the upload flow dismisses
     * it.
     */
    private MaterialDialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks are ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The dialog cannot be cancelled. upload()'s completion handler closes it, or the
            // token request's loadFinish when no upload starts.
            dialog = new MaterialDialog.Builder(this)
                    .title("上传中")
                    .content("请等待...")
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .show();
            // select_result holds the picked file paths; max_select_count of 1 keeps it to one
            // entry.
            List<String> path = data.getStringArrayListExtra("select_result");

            // The break at the end of the body means only the first path is processed.
            for (String p : path) {
                // upload
                upload_name = p;
                // The bitmap is kept in a field because upload() runs later, from the token
                // callback, and reads it there.
                upload_bitmap = BitmapUtils.getimage(upload_name);

                ToastUtil.show(AuthenticationDoctorActivity.this, p);

                // Requests an upload token for Constants.kPhoto. On success, the parsed QiniuModel
                // supplies the storage key and the token to upload().
                QiniuApi.Instance().getQiniuToken(getHttpClient(), Constants.kPhoto, new BaseApi.ApiHandle() {
                    // Set just before upload() starts, so loadFinish can tell whether the upload's
                    // completion handler now owns dismissing the dialog.
                    private boolean uploading;

                    @Override
                    public void success(int statusCode, Object responseObj) {
                        QiniuModel qiniuModel = QiniuModel.getData(responseObj.toString(), QiniuModel.class);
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

    /**
     * Puts the bitmap's bytes to Qiniu under the key and token from the model. The completion
     * handler runs once per upload and dismisses the dialog whether or not the upload succeeded.
     */
    private void upload(QiniuModel qiniuModel) {
        UploadManager uploadManager = new UploadManager(QiniuUtils.getQiniuConfig());
        uploadManager.put(BitmapUtils.Bitmap2Bytes(upload_bitmap), qiniuModel.getKey(), qiniuModel.getUptoken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            LogUtils.e("Upload Success");

                            try {
                                // photo_id from the response is the value later submitted as
                                // certN_id. The display URL is the Qiniu base URL plus the storage
                                // key.
                                String photo_id = res.getString("photo_id");
                                String photo_url = Constants.kURL_QINIU_BASE + key;

                                // Example: select_cert "3" fails the first two comparisons and
                                // fills cert3_id and cert3Button. If the response has no photo_id,
                                // a JSONException is logged and every certificate stays unchanged.
                                if (select_cert.equalsIgnoreCase((String) cert1Button.getTag())) {
                                    cert1_id = photo_id;
                                    cert1Button.setImageURI(Uri.parse(photo_url));
                                } else if (select_cert.equalsIgnoreCase((String) cert2Button.getTag())) {
                                    cert2_id = photo_id;
                                    cert2Button.setImageURI(Uri.parse(photo_url));
                                } else if (select_cert.equalsIgnoreCase((String) cert3Button.getTag())) {
                                    cert3_id = photo_id;
                                    cert3Button.setImageURI(Uri.parse(photo_url));
                                } else if (select_cert.equalsIgnoreCase((String) cert4Button.getTag())) {
                                    cert4_id = photo_id;
                                    cert4Button.setImageURI(Uri.parse(photo_url));
                                } else if (select_cert.equalsIgnoreCase((String) cert5Button.getTag())) {
                                    cert5_id = photo_id;
                                    cert5Button.setImageURI(Uri.parse(photo_url));
                                } else if (select_cert.equalsIgnoreCase((String) cert6Button.getTag())) {
                                    cert6_id = photo_id;
                                    cert6Button.setImageURI(Uri.parse(photo_url));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This follows the try block, so it appears whenever the upload itself
                            // reported OK.
                            ToastUtil.show(getApplicationContext(), "上传成功");
                        } else {
                            // A failed upload leaves the certificate id at its previous value, so
                            // the user can tap and pick again.
                            LogUtils.i("Upload Fail");
                        }
                        // Runs on both success and failure, closing the non-cancelable dialog
                        // opened in onActivityResult.
                        dialog.dismiss();
                    }
                }, null
        );
    }
}
