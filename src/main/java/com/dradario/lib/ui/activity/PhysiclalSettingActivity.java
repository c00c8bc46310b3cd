/*
 * Lets the signed-in user enter a blood pressure pair, a heart rate and a measurement date, then
 * posts them with PhysiclalsApi; a second button opens PhysiclalChartActivity for the same user.
 * onCreate inflates the layout, then initView wires the toolbar save button and looks up the
 * views, then initData attaches the date picker and chart button listeners to those views.
 * initData must follow initView, because it dereferences measureDate and btnShowBody, which
 * initView assigns.
 */
package com.dradario.lib.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.PhysiclalsApi;
import com.dradario.lib.utils.ActivityUtils;
import com.dradario.lib.utils.DateUtils;
import com.dradario.lib.utils.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

public class PhysiclalSettingActivity extends BaseActivity {

    private EditText highPressure;
    private EditText lowPressure;
    private EditText heartRate;
    private TextView measureDate;
    private Button btnShowBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physiclal_setting);
        initView();
        initData();
    }

    private void initView() {
        setupToolbar();
        navigationMiddle.setVisibility(View.VISIBLE);
        navigationMiddle.setText("身体设置");

        navigationRightButton.setText("保存");
        navigationRightButton.setVisibility(View.VISIBLE);
        // The listener is registered before the input fields are looked up below. This works
        // because it reads them only when tapped, after initView has finished.
        navigationRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs all four fields to be non-empty, and the text is not checked for
                // being numeric. Any blank field only shows the fill-in-everything toast, and no
                // request is sent.
                if (!TextUtils.isEmpty(highPressure.getText().toString()) &&
                        !TextUtils.isEmpty(lowPressure.getText().toString()) &&
                        !TextUtils.isEmpty(heartRate.getText().toString()) &&
                        !TextUtils.isEmpty(measureDate.getText())) {
                    String id = AccountManager.getInstance(PhysiclalSettingActivity.this).getUserId();
                    // Only the date picker in initData writes measureDate, so the text parsed here
                    // is in its year-month-day form. The parsed value is divided by 1000 before it
                    // is sent.
                    long date = DateUtils.getStringToDate(measureDate.getText().toString(), "yyyy-MM-dd") / 1000;
                    RequestParams params = new RequestParams();
                    params.put("patient_id", id);
                    params.put("high_pressure", highPressure.getText().toString());
                    params.put("low_pressure", lowPressure.getText().toString());
                    params.put("heart_rate", heartRate.getText().toString());
                    params.put("measure_date", String.valueOf(date));
                    // On success only a toast is shown and the form keeps its values, so tapping
                    // save again posts the same reading again.
                    PhysiclalsApi.Instance().postPhysiclals(getHttpClient(), params, new BaseApi.ApiHandle() {
                        @Override
                        public void success(int statusCode, Object responseObj) {
                            ToastUtil.show(PhysiclalSettingActivity.this, "保存成功");
                        }

                        @Override
                        public void loadFinish() {

                        }
                    });

                } else {
                    ToastUtil.show(PhysiclalSettingActivity.this, "请填写完整信息！");
                }
            }
        });
        highPressure = (EditText) findViewById(R.id.high_pressure);
        lowPressure = (EditText) findViewById(R.id.low_pressure);
        heartRate = (EditText) findViewById(R.id.heart_rate);
        measureDate = (TextView) findViewById(R.id.measure_date);
        btnShowBody = (Button) findViewById(R.id.btn_showBody);
    }

    private void initData() {
        measureDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date each time, not on the date already shown.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                // Calendar months start at 0, so 1 is added. Picking the first
                                // month, day 7, of year Y gives monthOfYear 0 and the text Y-1-7,
                                // without zero padding.
                                measureDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        btnShowBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart screen gets the user id through the bundle under patient_id, the same
                // key the save request uses.
                String id = AccountManager.getInstance(PhysiclalSettingActivity.this).getUserId();
                Bundle bundle = new Bundle();
                bundle.putString("patient_id", id);
                ActivityUtils.next(PhysiclalSettingActivity.this, PhysiclalChartActivity.class, bundle);
            }
        });
    }
}
