/*
 * Order-related calls. checkTreatment GETs a count for a patient and doctor pair and parses it
 * into a CountModel. postOrder and postDrawHistory POST params built by the caller and hand back
 * the raw reply string. Each method forwards finish to loadFinish.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.CountModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.loopj.android.http.RequestParams;

public class PayApi extends BaseApi {

	private static PayApi _Instance = null;

	public static PayApi Instance() {
		if (_Instance == null) {
			_Instance = new PayApi();
		}
		return _Instance;
	}
	
	// 获取订单症状追问剩余次数
	public void checkTreatment(AsyncHttpClient client, String patient_id, String doctor_id, final ApiHandle handle) {
		RequestParams params = new RequestParams();
		// Both ids travel as query parameters on the GET.
		params.put("patient_id", patient_id);
		params.put("doctor_id", doctor_id);

		// This path is nested under /treatments and is used as is, with no id inserted.
		client.getRequest(Urls.KURL_CHECKTREATMENT, params, new AsyncHttpClient.ResponseHandler() {

			@Override
			public void success(int statusCode, String responseObj) {

				CountModel countModel = CountModel.getData(responseObj, CountModel.class);

				handle.success(statusCode, countModel);
			}

			@Override
			public void finish() {
				handle.loadFinish();
			}
		});
	}
	
	// 创建订单
	public void postOrder(AsyncHttpClient client, RequestParams params, final ApiHandle handle) {

		// The caller fills the order fields; the reply is passed on unparsed.
		client.postRequest(Urls.kURL_ORDERS, params, new AsyncHttpClient.ResponseHandler() {

			@Override
			public void success(int statusCode, String responseObj) {
				handle.success(statusCode, responseObj);
			}

			@Override
			public void finish() {
				handle.loadFinish();
			}
		});
	}
	
	// 抽取奖品
	public void postDrawHistory(AsyncHttpClient client, RequestParams params, final ApiHandle handle) {

		// The caller fills the params; the reply is passed on unparsed, as in postOrder.
		client.postRequest(Urls.kURL_DRAW_HISTORYS, params, new AsyncHttpClient.ResponseHandler() {

			@Override
			public void success(int statusCode, String responseObj) {
				handle.success(statusCode, responseObj);
			}

			@Override
			public void finish() {
				handle.loadFinish();
			}
		});
	}
}
