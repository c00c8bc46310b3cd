/*
 * Fetches the physical-measurement records for the patient id in the intent. When any come back,
 * it adds a pressure chart and then a heart-rate chart to chartContainer. Both charts are built
 * from the same list and added in call order, each at full width with a fixed height.
 */
package com.dradario.lib.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dradario.lib.R;
import com.dradario.lib.entity.model.PhysiclalModel;
import com.dradario.lib.entity.primitive.Physiclal;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.PhysiclalsApi;
import com.dradario.lib.ui.common.HeartChartView;
import com.dradario.lib.ui.common.PressureChartView;
import com.dradario.lib.utils.DensityUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class PhysiclalChartActivity extends BaseActivity {
    /**
     * Intent extra key for the patient whose records are charted; PatientDetailActivity fills it.
     */
    public static final String INTENT_PARA_PATIENT_ID = "patient_id";

    private String patient_id;
    private PhysiclalModel physiclalModel;

    private LinearLayout chartContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physiclal_chart);
        initView();
        initData();
    }

    private void initView() {
        setupToolbar();
        navigationMiddle.setText("身体线路图");
        chartContainer = (LinearLayout) findViewById(R.id.chartContainer);
    }

    private void initData() {
        patient_id = getIntent().getStringExtra(INTENT_PARA_PATIENT_ID);
        RequestParams params = new RequestParams();
        // patient_id is the only query parameter sent.
        params.put("patient_id", patient_id);

        PhysiclalsApi.Instance().getPhysiclals(getHttpClient(), params, new BaseApi.ApiHandle() {
            @Override
            public void success(int statusCode, Object responseObj) {
                physiclalModel = (PhysiclalModel) responseObj;
                // A null or empty list draws nothing and leaves the container empty, with no
                // message shown.
                if (physiclalModel.getPhysiclals() == null || physiclalModel.getPhysiclals().size() == 0) {
                    return;
                }
                // The pressure chart is added before the heart chart, so it comes first in the
                // container.
                drawPressureChart(physiclalModel.getPhysiclals());
                drawHeartChart(physiclalModel.getPhysiclals());
            }

            @Override
            public void loadFinish() {

            }
        });
    }

    /*
    血压图
     */
    private void drawPressureChart(List<Physiclal> physiclals) {
        PressureChartView pressureChartView = new PressureChartView(this, physiclals);
        // Full width, with a height of 500 dp passed through DensityUtil.dip2px, so the height
        // follows the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 500.0F));
        pressureChartView.setLayoutParams(lp);
        chartContainer.addView(pressureChartView);
    }

    /*
    心率图
     */
    private void drawHeartChart(List<Physiclal> physiclals) {
        HeartChartView heartChartView = new HeartChartView(this, physiclals);
        // Same sizing as the pressure chart, so the two charts have equal height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 500.0F));
        heartChartView.setLayoutParams(lp);
        chartContainer.addView(heartChartView);
    }
}
