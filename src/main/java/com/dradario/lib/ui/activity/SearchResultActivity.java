/*
 * Shows a paged, filterable list of doctors. A two-column drop-down menu picks a price range and a
 * hospital level, and every search sends those two filters with the current page number to
 * DoctorApi. The activity itself is the ApiHandle, so success appends each page of Doctor records
 * to mDoctorList, the list the adapter draws, and loadFinish closes the loading dialog that
 * sendRequest opens. Changing a filter or pulling to refresh resets to page 1 and empties the list
 * before requesting; loading more increments the page and appends. Tapping a doctor opens the
 * detail screen, or the login screen for a signed-out user.
 */
package com.dradario.lib.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.adapter.DoctorListAdapter;
import com.dradario.lib.entity.model.DoctorListModel;
import com.dradario.lib.entity.primitive.Doctor;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.network.api.DoctorApi;
import com.dradario.lib.ui.activity.login.LoginActivity;
import com.dradario.lib.ui.common.NoMoreDataFooterView;
import com.dradario.lib.utils.ActivityUtils;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.jayfang.dropdownmenu.OnMenuSelectedListener;
import com.loopj.android.http.RequestParams;
import com.rohit.recycleritemclicksupport.RecyclerItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生搜索结果页
 */
public class SearchResultActivity extends BaseActivity implements BaseApi.ApiHandle {

    RecyclerView mRecycleview;
    XRefreshView mXrefreshview;

    private DoctorListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<Doctor> mDoctorList = new ArrayList<>();

    private DropDownMenu mMenu;

    /**
     * Page number sent to the server. 1 is the first page, and every path that empties mDoctorList
     * sets it back to 1.
     */
    private int mPage;
    /**
     * The filter values are kept as strings because they go straight into the request parameters.
     */
    private String price_min;
    private String price_max;
    private String hospitalLevel;

    /**
     * The row order in these arrays fixes the filter codes chosen in onSelected, so reordering or
     * inserting entries needs matching changes there.
     */
    final String[] priceArray = new String[]{"50元以下", "51-100元", "101-200元", "201-300元", "300元以上"};
    final String[] hospitalLevelArray = new String[]{"三级甲等", "二级甲等", "一级甲等", "其他", "未知"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
        initData();
    }


    private void initView() {
        setupToolbar();
        navigationMiddle.setVisibility(View.VISIBLE);
        navigationMiddle.setText("医生检索");


        mMenu = (DropDownMenu) findViewById(R.id.menu);
        mRecycleview = (RecyclerView) findViewById(R.id.recycleview);
        mXrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(mLayoutManager);

        RecyclerItemClickSupport.addTo(mRecycleview).setOnItemClickListener(
                new RecyclerItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Signed-out users are sent to login instead of the detail page, and no
                        // doctor is looked up.
                        if (!AccountManager.getInstance(SearchResultActivity.this).isLogin()) {
                            ActivityUtils.next(SearchResultActivity.this, LoginActivity.class);
                        } else {
                            // position indexes mDoctorList directly, which holds because the
                            // adapter is built on this same list.
                            Doctor doctor = mDoctorList.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("doctor_id", doctor.getId());
                            ActivityUtils.next(SearchResultActivity.this, DoctorDetailActivity.class, bundle);
                        }
                    }
                });
    }

    private void initData() {

        // The defaults match the first row of each menu column. The first request, before any
        // selection, therefore asks for prices 0 to 50 and hospital level 1.
        hospitalLevel = "1";
        price_min = "0";
        price_max = "50";

        mMenu = (DropDownMenu) findViewById(R.id.menu);
        mMenu.setmMenuCount(2);
        mMenu.setmShowCount(5);
        mMenu.setShowCheck(true);
        mMenu.setmMenuTitleTextColor(R.color.colorBlue);

        List<String[]> items = new ArrayList<>();
        items.add(priceArray);
        items.add(hospitalLevelArray);

        mMenu.setmMenuItems(items);
        mMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int RowIndex, int ColumnIndex) {
                // Column 0 is price and column 1 is hospital level, in the order the arrays were
                // added to items. For example, row 2 of column 0 sets price_min 101 and price_max
                // 200. In column 1, rows 0 to 3 map to levels 1 to 4, and row 4 maps to 0.
                if (ColumnIndex == 0) {
                    if (RowIndex == 0) {
                        price_min = "0";
                        price_max = "50";
                    } else if (RowIndex == 1) {
                        price_min = "51";
                        price_max = "100";
                    } else if (RowIndex == 2) {
                        price_min = "101";
                        price_max = "200";
                    } else if (RowIndex == 3) {
                        price_min = "201";
                        price_max = "300";
                    } else if (RowIndex == 4) {
                        price_min = "300";
                        price_max = "10000";
                    }
                } else if (ColumnIndex == 1) {
                    if (RowIndex == 0) {
                        hospitalLevel = "1";
                    } else if (RowIndex == 1) {
                        hospitalLevel = "2";
                    } else if (RowIndex == 2) {
                        hospitalLevel = "3";
                    } else if (RowIndex == 3) {
                        hospitalLevel = "4";
                    } else if (RowIndex == 4) {
                        hospitalLevel = "0";
                    }
                }
                // A new filter starts a new result set. The page goes back to 1 and the list is
                // emptied and redrawn before the request, because success only appends.
                mPage = 1;
                mDoctorList.clear();
                // mAdapter is created later in initData, but this body runs only on a selection,
                // after initData has finished.
                mAdapter.notifyDataSetChanged();
                sendRequest();

            }
        });

        mPage = 1;
        mAdapter = new DoctorListAdapter(this, mDoctorList);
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
                // The reset runs after a 500 ms delay. stopRefresh is called right after the
                // request is sent, so the pull indicator closes before the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPage = 1;
                        mDoctorList.clear();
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
                        // The page is advanced before the request so that sendRequest asks for the
                        // next page; success appends its results.
                        mPage++;
                        sendRequest();
                        mXrefreshview.stopLoadMore();
                    }
                }, 500);
            }
        });

        sendRequest();
    }


    /**
     * Each call reads the page and both filters at call time, so callers must set them first.
     */
    private void sendRequest() {
        showLoadingDialog();
        RequestParams params = new RequestParams();

        params.add("page", String.valueOf(mPage));
        params.add("hospital_level", hospitalLevel);
        params.add("price_min", price_min);
        params.add("price_max", price_max);
        DoctorApi.Instance().getSearchDoctors(getHttpClient(), params, this);
    }

    @Override
    public void success(int statusCode, Object responseObj) {
        // Responses of any other type are ignored and leave the list unchanged.
        if (responseObj instanceof DoctorListModel) {
            DoctorListModel doctorListModel = (DoctorListModel) responseObj;
            // A non-null list is appended when it has items or when this is the first page, so an
            // empty first page simply shows an empty list. An empty list on a later page, for
            // example page 3, or a null list on any page, instead calls stopLoadMore(false) and
            // adds nothing.
            if (doctorListModel.getDoctors() != null && (doctorListModel.getDoctors().size() != 0 || mPage <= 1)) {
                mDoctorList.addAll(doctorListModel.getDoctors());
            } else {
                mXrefreshview.stopLoadMore(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadFinish() {
        // Closes the loading dialog that sendRequest opened.
        dismissLoadingDialog();
    }

}
