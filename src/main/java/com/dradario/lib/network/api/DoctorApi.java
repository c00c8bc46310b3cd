/*
 * Doctor endpoints. Each method builds a relative path and params, sends a GET through the
 * caller's AsyncHttpClient, parses the reply string into a model and hands it to
 * ApiHandle.success. The client's finish is forwarded to loadFinish. The singleton holds no state,
 * so a single instance works with any client.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.DoctorListModel;
import com.dradario.lib.entity.model.DoctorModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.loopj.android.http.RequestParams;

public class DoctorApi extends BaseApi {
	private static DoctorApi _Instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DoctorApi Instance() {
		if (_Instance == null) {
			_Instance = new DoctorApi();
		}
		return _Instance;
	}
	
	// 医生列表
		public void getDoctors(AsyncHttpClient client, int page, final ApiHandle handle) {
			String url = Urls.kURL_DOCTORS;
			RequestParams params = new RequestParams();
			// The page number is sent as a query parameter; page 2 gives /api/doctors?page=2.
			params.add("page", String.valueOf(page));
			client.getRequest(url, params, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					// A body that does not parse gives the fixed error model, never null.
					DoctorListModel model = DoctorListModel.getData(responseObj, DoctorListModel.class);
					handle.success(statusCode, model);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}
		
		// 医生详情
		public void getDoctorDetail(AsyncHttpClient client, String doctor_id, final ApiHandle handle) {
			// The id is appended without encoding; "42" gives /doctors/42, and a null id gives
			// /doctors/null.
			String url = Urls.kURL_DOCTORS + "/" + doctor_id;
			// With null params, no query string is added.
			client.getRequest(url, null, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					DoctorModel model = DoctorModel.getData(responseObj, DoctorModel.class);
					handle.success(statusCode, model);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}
		
		// 搜索医生，带条件
		public void getSearchDoctors(AsyncHttpClient client, RequestParams params, final ApiHandle handle) {
			String url = Urls.kURL_SEARCH_DOCTORS;
			// The caller supplies all search filters; the reply is parsed as the same list model
			// that getDoctors uses.
			client.getRequest(url, params, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					DoctorListModel model = DoctorListModel.getData(responseObj, DoctorListModel.class);
					handle.success(statusCode, model);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}
}
