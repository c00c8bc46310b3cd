/*
 * Shows the signed-in doctor's patients page by page and opens the other doctor screens from seven
 * buttons. onCreate wires three things: a RecyclerView whose item clicks open patient detail, an
 * XRefreshView whose refresh and load-more callbacks drive paging, and the button listener.
 * onResume resets to page 1, then either sends the first request or, with no login, opens
 * LoginActivity. Every request goes through sendRequest with the shared mPage. Each reply lands in
 * success, which appends to mPatientList and notifies mAdapter.
 */
package com.dradario.heyisheng_android.doctor.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.dradario.heyisheng_android.doctor.R;
import com.dradario.lib.AccountManager;
import com.dradario.lib.adapter.PatientListAdapter;
import com.dradario.lib.entity.model.PatientListModel;
import com.dradario.lib.entity.primitive.Patient;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.PatientApi;
import com.dradario.lib.ui.activity.BaseActivity;
import com.dradario.lib.ui.activity.PatientDetailActivity;
import com.dradario.lib.ui.activity.SearchResultActivity;
import com.dradario.lib.ui.activity.TreatmentListActivity;
import com.dradario.lib.ui.activity.login.LoginActivity;
import com.dradario.lib.ui.activity.setting.EditProfileActivity;
import com.dradario.lib.ui.activity.setting.ModifyPasswordActivity;
import com.dradario.lib.ui.common.NoMoreDataFooterView;
import com.dradario.lib.utils.ActivityUtils;
import com.rohit.recycleritemclicksupport.RecyclerItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor app's start screen. A guest is sent to login; a signed-in doctor sees their patients, paged, and one
 * entry to each doctor screen. The list is loaded again each time the screen comes back into view.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BaseApi.ApiHandle {

    private XRefreshView mXrefreshview;
    private PatientListAdapter mAdapter;
    /**
     * Rows in list order. The item click reads its position here, and refresh and onResume both
     * clear it before page 1 is asked for.
     */
    private List<Patient> mPatientList = new ArrayList<>();
    /**
     * The page sent with each request. It is 0 until onResume sets it to 1 before the first call,
     * then goes up by one for each load more.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();
        navigationMiddle.setText(R.string.app_name);
        navigationLeftButton.setVisibility(View.GONE);

        RecyclerView recycleview = (RecyclerView) findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PatientListAdapter(this, mPatientList);
        mAdapter.setCustomLoadMoreView(new NoMoreDataFooterView(this));
        recycleview.setAdapter(mAdapter);
        RecyclerItemClickSupport.addTo(recycleview).setOnItemClickListener(new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Bundle bundle = new Bundle();
                // The position indexes mPatientList, so this list must match the rows on screen at
                // the moment of the click.
                bundle.putString(PatientDetailActivity.INTENT_PARA_PATIENT_ID, mPatientList.get(position).getId());
                ActivityUtils.next(MainActivity.this, PatientDetailActivity.class, bundle);
            }
        });

        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setAutoLoadMore(true);
        mXrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Page and rows are reset before asking, so page 1 replaces the old rows instead
                // of landing after them.
                mPage = 1;
                mPatientList.clear();
                mAdapter.notifyDataSetChanged();
                sendRequest();
                // Stopped straight after the call rather than in success, so the indicator closes
                // while the reply may still be pending.
                mXrefreshview.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Next page number: for example, 1 becomes 2 on the first load more.
                mPage++;
                sendRequest();
                mXrefreshview.stopLoadMore();
            }
        });

        // All seven buttons share one listener, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.btn_records, R.id.btn_profile, R.id.btn_prices, R.id.btn_certification,
                R.id.btn_password, R.id.btn_search, R.id.btn_sign_out}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example back from a patient's detail, so the
        // list always restarts at page 1.
        mPage = 1;
        mPatientList.clear();
        mAdapter.notifyDataSetChanged();
        if (AccountManager.getInstance(this).isLogin()) {
            sendRequest();
        } else {
            ActivityUtils.next(this, LoginActivity.class);
        }
    }

    private void sendRequest() {
        // This activity is passed as the handler, so the reply reaches success and loadFinish.
        PatientApi.Instance().getPatients(getHttpClient(), mPage, this);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        PatientListModel model = (PatientListModel) responseObj;
        // A null or empty page is taken as the end of the data: nothing is added and
        // stopLoadMore(false) is called. An empty page 1 after a refresh takes this path too.
        if (model.getPatients() != null && model.getPatients().size() != 0) {
            mPatientList.addAll(model.getPatients());
        } else {
            mXrefreshview.stopLoadMore(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing happens when a request ends; success does all the list work.
     */
    @Override
    public void loadFinish() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_records) {
            ActivityUtils.next(this, TreatmentListActivity.class);
        } else if (id == R.id.btn_profile) {
            ActivityUtils.next(this, EditProfileActivity.class);
        } else if (id == R.id.btn_prices) {
            ActivityUtils.next(this, MoneySettingActivity.class);
        } else if (id == R.id.btn_certification) {
            ActivityUtils.next(this, AuthenticationDoctorActivity.class);
        } else if (id == R.id.btn_password) {
            ActivityUtils.next(this, ModifyPasswordActivity.class);
        } else if (id == R.id.btn_search) {
            ActivityUtils.next(this, SearchResultActivity.class);
        } else if (id == R.id.btn_sign_out) {
            AccountManager.getInstance(this).clearAccount();
            ActivityUtils.next(this, LoginActivity.class);
        }
    }
}
