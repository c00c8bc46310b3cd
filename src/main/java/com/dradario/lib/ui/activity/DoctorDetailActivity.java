/*
 * Shows one doctor's profile, fetched by the id passed in the intent, and lets a non-doctor user
 * buy a consultation with that doctor. onCreate binds the views before it starts the request, so
 * the success callback fills views that already exist. A tap on either consultation button first
 * asks PayApi how many unfinished services the user has with this doctor. Only a zero count leads
 * to a priced confirmation dialog. Confirming opens OrderActivity with the doctor, the amount and
 * the consultation kind in a bundle. The loaded doctor is kept in a field that both callbacks
 * read.
 */
package com.dradario.lib.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.entity.model.CountModel;
import com.dradario.lib.entity.model.DoctorModel;
import com.dradario.lib.entity.primitive.Doctor;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.DoctorApi;
import com.dradario.lib.network.api.PayApi;
import com.dradario.lib.ui.activity.order.OrderActivity;
import com.dradario.lib.utils.ActivityUtils;
import com.dradario.lib.utils.ToastUtil;
import com.dradario.lib.utils.UserUtils;

public class DoctorDetailActivity extends BaseActivity {
    /**
     * Intent extra key that carries the id of the doctor to show.
     */
    public static final String INTENT_PARA_DOCTOR_ID = "doctor_id";

    private String doctor_id;
    /**
     * Stays null until getDoctorDetail succeeds; checkTreatment reads the name and prices from it.
     */
    private Doctor doctor;

    private SimpleDraweeView imgAvatar;
    private TextView tvNickname;
    private TextView tvNationality;
    private TextView tvSubject;
    private TextView tvProvince;
    private TextView tvIntro;
    private Button btnOrdinary;
    private Button btnEmergency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        // initView must run first so the views exist when the detail response fills them.
        initView();
        initData();
    }

    private void initView() {
        setupToolbar();
        navigationMiddle.setVisibility(View.VISIBLE);
        navigationMiddle.setText("医生详情");
        // Placeholder like count; this class doesn't change it afterwards.
        navigationRightButton.setText("0赞");

        imgAvatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);
        tvSubject = (TextView) findViewById(R.id.tv_subject);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        btnOrdinary = (Button) findViewById(R.id.btn_ordinary);
        btnEmergency = (Button) findViewById(R.id.btn_emergency);

        // pay type 1: ordinary consultation, 2: emergency consultation
        btnOrdinary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTreatment(1);
            }
        });
        btnEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTreatment(2);
            }
        });

        // A doctor sees no purchase buttons, so checkTreatment is reached only for other users.
        if (UserUtils.isDoctor(this)) {
            btnOrdinary.setVisibility(View.GONE);
            btnEmergency.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // If the extra is missing, doctor_id is null and is still sent with the request.
        doctor_id = getIntent().getStringExtra(INTENT_PARA_DOCTOR_ID);
        DoctorApi.Instance().getDoctorDetail(getHttpClient(), doctor_id, new BaseApi.ApiHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                DoctorModel doctorModel = (DoctorModel) responseObj;
                doctor = doctorModel.getDoctor();

                imgAvatar.setImageURI(Uri.parse(doctor.getAvatar_url()));
                tvNickname.setText(doctor.getNickname());
                tvNationality.setText(doctor.getNationality());
                tvSubject.setText("主治：" + doctor.getSubject());
                // Province and city are joined with one space: A and B show as "A B".
                tvProvince.setText(doctor.getProvince() + " " + doctor.getCity());
                tvIntro.setText(doctor.getIntro());
            }

            @Override
            public void loadFinish() {

            }
        });
    }

    private void checkTreatment(final int pay_type) {
        // The price and name come from the doctor, so nothing is bought before its detail loaded.
        if (doctor == null) return;
        // The buyer is the logged-in account, and the server counts that user's unfinished
        // services with doctor_id.
        String patient_id = AccountManager.getInstance(DoctorDetailActivity.this).getUserId();
        PayApi.Instance().checkTreatment(getHttpClient(), patient_id, doctor_id, new BaseApi.ApiHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                CountModel countModel = (CountModel) responseObj;
                // Any open service blocks a new purchase. A count of 1 shows a toast asking the
                // user to end that service first, and no dialog appears.
                if (countModel.getCount() > 0) {
                    ToastUtil.show(DoctorDetailActivity.this, "当前还有和该医生未完成的服务，清先结束服务后，该购买！");
                } else {
                    // amount and body stay empty for pay types other than 1 or 2, but the buttons
                    // only ever pass those two.
                    String amount = "";
                    String body = "";
                    if (pay_type == 1) {
                        // The doctor loaded by initData: checkTreatment stops while it is still null.
                        amount = doctor.getOrdinary_price();
                        body = "普通咨询";
                    } else if (pay_type == 2) {
                        amount = doctor.getEmergency_price();
                        body = "急诊咨询";
                    }
                    // A doctor named X with an ordinary price of 50 gives a message asking the
                    // user to pay 50 yuan to contact doctor X for this consultation.
                    String message = String.format("联系%s医生，请支付%s元用于本次咨询费", doctor.getNickname(), amount);

                    // Copied into final locals so the dialog's anonymous callback can read them.
                    final String finalAmount = amount;
                    final String finalBody = body;
                    new MaterialDialog.Builder(DoctorDetailActivity.this)
                            .content(message)
                            .positiveText(R.string.pay)
                            .negativeText(R.string.cancel)
                            .backgroundColorRes(R.color.colorWhite)
                            .contentColorRes(R.color.colorBlack)
                            .positiveColorRes(R.color.colorBlack)
                            .negativeColorRes(R.color.colorBlack)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Bundle bundle = new Bundle();
                                    // OrderActivity receives the id held in the loaded record
                                    // rather than the intent extra, the doctor's name, the price
                                    // string as given, a fixed subject, and the consultation kind
                                    // as the body.
                                    bundle.putString("doctor_id", doctor.getId());
                                    bundle.putString("doctor_name", doctor.getNickname());
                                    bundle.putString("amount", finalAmount);
                                    bundle.putString("subject", "咨询");
                                    bundle.putString("body", finalBody);
                                    ActivityUtils.next(DoctorDetailActivity.this, OrderActivity.class, bundle);
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        // Cancel only closes the dialog.
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).show();
                }
            }

            @Override
            public void loadFinish() {

            }
        });
    }
}
