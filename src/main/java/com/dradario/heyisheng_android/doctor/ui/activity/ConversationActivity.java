/*
 * Chat screen opened with a URI whose query carries title and targetId. It shows the title in the
 * toolbar and offers a right-hand button that ends the consultation. Ending takes two chained
 * requests. getTreatmentsByUser looks up the treatment for this patient and the logged-in doctor.
 * That treatment's id is then passed to putTreatmentsOver, whose success closes the screen.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradario.heyisheng_android.doctor.R;
import com.dradario.lib.AccountManager;
import com.dradario.lib.entity.model.TreatmentModel;
import com.dradario.lib.entity.primitive.Treatment;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.TreatmentApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.loopj.android.http.RequestParams;

public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation);
        setupToolbar();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Both values come from the data URI of the launching intent.
        String title = intent.getData().getQueryParameter("title");
        final String targetId = intent.getData().getQueryParameter("targetId");

        // set title
        navigationMiddle.setText(title);

        navigationRightButton.setVisibility(View.VISIBLE);
        navigationRightButton.setText("结束咨询");
        navigationRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = AccountManager.getInstance(ConversationActivity.this).getUserId();
                RequestParams params = new RequestParams();
                // The patient id is targetId without its first character; for example, a targetId
                // of "p42" sends "42".
                params.put("patient_id", targetId.substring(1));
                params.put("doctor_id", id);

                TreatmentApi.Instance().getTreatmentsByUser(getHttpClient(), params, new BaseApi.ApiHandle() {
                    @Override
                    public void success(int statusCode, Object responseObj) {
                        // The response object is cast directly to TreatmentModel, and its single
                        // treatment supplies the id that is marked over.
                        TreatmentModel treatmentModel = (TreatmentModel) responseObj;
                        Treatment treatment = treatmentModel.getTreatment();
                        TreatmentApi.Instance().putTreatmentsOver(getHttpClient(), treatment.getId(), new BaseApi.ApiHandle() {
                            @Override
                            public void success(int statusCode, Object responseObj) {
                                // The screen closes only after the treatment is marked over; both
                                // loadFinish callbacks do nothing.
                                finishActivity();
                            }

                            @Override
                            public void loadFinish() {

                            }
                        });
                    }

                    @Override
                    public void loadFinish() {

                    }
                });
            }
        });
    }

}
