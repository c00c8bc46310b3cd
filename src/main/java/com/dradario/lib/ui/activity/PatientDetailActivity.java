/*
 * Shows one patient's profile, loaded by the id passed in the intent, and offers a button that
 * opens PhysiclalChartActivity for the same patient. onCreate binds the views before it starts the
 * request, so the success callback fills views that already exist. The layout matches the doctor
 * detail screen, but the subject line is labelled as the patient's condition.
 */
package com.dradario.lib.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dradario.lib.R;
import com.dradario.lib.entity.model.PatientModel;
import com.dradario.lib.entity.primitive.Patient;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.PatientApi;
import com.dradario.lib.utils.ActivityUtils;

public class PatientDetailActivity extends BaseActivity {
    /**
     * Intent extra key that carries the id of the patient to show.
     */
    public static final String INTENT_PARA_PATIENT_ID = "patient_id";
    private String patient_id;
    /**
     * Set by the detail callback, and only that callback reads it.
     */
    private Patient patient;

    private SimpleDraweeView imgAvatar;
    private TextView tvNickname;
    private TextView tvNationality;
    private TextView tvSubject;
    private TextView tvProvince;
    private TextView tvIntro;
    private Button btnShowBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        initView();
        initData();
    }

    private void initView() {
        setupToolbar();
        navigationMiddle.setVisibility(View.VISIBLE);
        navigationMiddle.setText("用户详情");

        imgAvatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);
        tvSubject = (TextView) findViewById(R.id.tv_subject);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvIntro = (TextView) findViewById(R.id.tv_intro);
        btnShowBody = (Button) findViewById(R.id.btn_showBody);

        btnShowBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id from the intent is forwarded, not the loaded patient, so the chart opens
                // even before the profile request has returned.
                Bundle bundle = new Bundle();
                bundle.putString(PhysiclalChartActivity.INTENT_PARA_PATIENT_ID, patient_id);
                ActivityUtils.next(PatientDetailActivity.this, PhysiclalChartActivity.class, bundle);
            }
        });
    }

    private void initData(){
        // If the extra is missing, patient_id is null; it is still sent with the request and later
        // forwarded to the chart screen.
        patient_id = getIntent().getStringExtra(INTENT_PARA_PATIENT_ID);
        PatientApi.Instance().getPatientDetail(getHttpClient(), patient_id, new BaseApi.ApiHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                PatientModel patientModel = (PatientModel) responseObj;
                patient = patientModel.getPatient();

                imgAvatar.setImageURI(Uri.parse(patient.getAvatar_url()));
                tvNickname.setText(patient.getNickname());
                tvNationality.setText(patient.getNationality());
                tvSubject.setText("病情：" + patient.getSubject());
                // Province and city are joined with one space: A and B show as "A B".
                tvProvince.setText(patient.getProvince() + " " + patient.getCity());
                tvIntro.setText(patient.getIntro());
            }

            @Override
            public void loadFinish() {

            }
        });
    }
}
