/*
 * Sends to and reads from the physiclals endpoint. The POST passes the raw reply string to the
 * caller, while the GET parses the reply into a PhysiclalModel. Both forward finish to loadFinish.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.PhysiclalModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.loopj.android.http.RequestParams;

public class PhysiclalsApi extends BaseApi {
	private static PhysiclalsApi _Instance = null;

	public static PhysiclalsApi Instance() {
		if (_Instance == null) {
			_Instance = new PhysiclalsApi();
		}
		return _Instance;
	}
	
	// 上传体检结果
		public void postPhysiclals(AsyncHttpClient client, RequestParams params, final ApiHandle handle) {
			// Uploads caller-built params; the reply string is returned as is.
			client.postRequest(Urls.kURL_PHYSICLALS, params, new AsyncHttpClient.ResponseHandler() {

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
		
		// 获取体检报告
				public void getPhysiclals(AsyncHttpClient client, RequestParams params, final ApiHandle handle) {
					// Uses the same path as the POST but as a GET, with params sent as the query
					// string.
					client.getRequest(Urls.kURL_PHYSICLALS, params, new AsyncHttpClient.ResponseHandler() {

						@Override
						public void success(int statusCode, String responseObj) {
							PhysiclalModel physiclalModel = PhysiclalModel.getData(responseObj, PhysiclalModel.class);
							handle.success(statusCode, physiclalModel);
						}

						@Override
						public void finish() {
							handle.loadFinish();
						}
					});
				}
}
