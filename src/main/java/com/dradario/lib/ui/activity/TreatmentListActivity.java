/*
 * Shows the user's consultation records page by page and lets the user act on each one through a
 * button in its row: doctors can close a consultation and others can like it. TreatmentApi fetches
 * pages by number. The activity itself is the ApiHandle, so success appends each page to
 * mTreatmentList, the list the adapter draws, and loadFinish closes the loading dialog that
 * sendRequest opens. Pull-to-refresh resets to page 1 and clears the list, and load-more
 * increments the page. Tapping an open consultation starts a RongIM private chat with the other
 * party.
 */
package com.dradario.lib.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.andview.refreshview.XRefreshView;
import com.dradario.lib.R;
import com.dradario.lib.adapter.TreatmentListAdapter;
import com.dradario.lib.entity.model.TreatmentListModel;
import com.dradario.lib.entity.primitive.Treatment;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.TreatmentApi;
import com.dradario.lib.ui.common.NoMoreDataFooterView;
import com.dradario.lib.utils.ToastUtil;
import com.dradario.lib.utils.UserUtils;
import com.rohit.recycleritemclicksupport.RecyclerItemClickSupport;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class TreatmentListActivity extends BaseActivity implements BaseApi.ApiHandle {

    private RecyclerView mRecycleview;
    private XRefreshView mXrefreshview;

    private TreatmentListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<Treatment> mTreatmentList = new ArrayList<>();

    /**
     * Page number passed to getTreatment. Pages start at 1, and every clear of mTreatmentList
     * resets it to 1.
     */
    private int mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_list);
        initView();
        initData();
    }


    private void initView() {
        setupToolbar();
        navigationMiddle.setText("咨询记录");

        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(mLayoutManager);

        RecyclerItemClickSupport.addTo(mRecycleview).setOnItemClickListener(
                new RecyclerItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        // position indexes mTreatmentList directly, since the adapter is built on
                        // this same list.
                        Treatment treatment = mTreatmentList.get(position);
                        // An is_over value of 1 marks a closed consultation, which only shows a
                        // toast; any other value opens the chat.
                        if (treatment.getIs_over() == 1){
                            ToastUtil.show(TreatmentListActivity.this,"本次咨询服务已结束！");
                        }else {
                            // Chat target ids carry a role prefix: a doctor chats with p plus the
                            // patient id, and anyone else with d plus the doctor id. A doctor
                            // opening a record with patient id 42 therefore targets p42. The
                            // record's nickname is passed as the chat title.
                            if (UserUtils.isDoctor(TreatmentListActivity.this)) {
                                RongIM.getInstance().startPrivateChat(TreatmentListActivity.this, "p" + treatment.getPatientId(), treatment.getNickname());
                            } else {
                                RongIM.getInstance().startPrivateChat(TreatmentListActivity.this, "d" + treatment.getDoctorId(), treatment.getNickname());
                            }
                        }
                    }
                });
    }

    private void initData() {

        // The adapter is attached before the listeners and the first request, so every result that
        // reaches success has an adapter to notify.
        mPage = 1;
        mAdapter = new TreatmentListAdapter(this, mTreatmentList);
        mRecycleview.setAdapter(mAdapter);

        mXrefreshview.setPinnedTime(1000);
        mXrefreshview.setMoveForHorizontal(true);
        mXrefreshview.setPullLoadEnable(true);
        mXrefreshview.setAutoLoadMore(true);
        mAdapter.setCustomLoadMoreView(new NoMoreDataFooterView(this));
        mXrefreshview.enableReleaseToLoadMore(true);
        mXrefreshview.enableRecyclerViewPullUp(true);
        mXrefreshview.enablePullUpWhenLoadCompleted(true);

        mXrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // After 500 ms the list restarts from page 1. stopRefresh runs right after the
                // request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPage = 1;
                        mTreatmentList.clear();
                        mAdapter.notifyDataSetChanged();
                        sendRequest();
                        mXrefreshview.stopRefresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incrementing first makes sendRequest fetch the following page, whose
                        // items success appends.
                        mPage++;
                        sendRequest();
                        mXrefreshview.stopLoadMore();
                    }
                }, 500);
            }
        });

        mAdapter.setOnAddClickListener(new TreatmentListAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(Treatment bean, final Button operate) {
                // The user's role decides what the same row button does: doctors close the
                // consultation, and everyone else likes it.
                if (UserUtils.isDoctor(TreatmentListActivity.this)) {
                    TreatmentApi.Instance().putTreatmentsOver(getHttpClient(), bean.getId(), new BaseApi.ApiHandle() {
                        @Override
                        public void success(int statusCode, Object responseObj) {
                            // Setting is_over on the record also makes a later tap on this row
                            // show the ended toast instead of opening the chat.
                            bean.setIs_over(1);
                            operate.setText("已结束");
                            operate.setEnabled(false);
                            // The button may show another row by now: redraw the rows from their records.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void loadFinish() {

                        }
                    });
                } else {
                    TreatmentApi.Instance().putTreatmentsLike(getHttpClient(), bean.getId(), new BaseApi.ApiHandle() {
                        @Override
                        public void success(int statusCode, Object responseObj) {
                            // Only the liked flag changes; the consultation stays open, and
                            // tapping the row still opens the chat.
                            bean.setIs_like(1);
                            operate.setText("已赞");
                            operate.setEnabled(false);
                            // The button may show another row by now: redraw the rows from their records.
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void loadFinish() {

                        }
                    });
                }
            }
        });

        sendRequest();
    }


    private void sendRequest() {
        // Opens the loading dialog that loadFinish closes once the request ends.
        showLoadingDialog();
        // Only the page number is sent; this list has no filters.
        TreatmentApi.Instance().getTreatment(getHttpClient(), mPage, this);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // Responses of another type are ignored.
        if (responseObj instanceof TreatmentListModel) {
            TreatmentListModel treatmentListModel = (TreatmentListModel) responseObj;
            // Any empty or null page, including page 1, calls stopLoadMore(false) and appends
            // nothing. A non-empty page is appended in the order received.
            if (treatmentListModel.getTreatments() != null && treatmentListModel.getTreatments().size() != 0) {
                mTreatmentList.addAll(treatmentListModel.getTreatments());
            } else {
                mXrefreshview.stopLoadMore(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadFinish() {
        dismissLoadingDialog();
    }
}
