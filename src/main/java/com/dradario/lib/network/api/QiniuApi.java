/*
 * Fetches an upload token from kURL_UPTOKEN for a given type and hands the raw reply string to
 * ApiHandle.success.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.config.Urls;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.utils.LogUtils;
import com.loopj.android.http.RequestParams;

public class QiniuApi extends BaseApi {
	private static QiniuApi _Instance = null;

	public static QiniuApi Instance() {
		if (_Instance == null) {
			_Instance = new QiniuApi();
		}
		return _Instance;
	}
	
	// 获取七牛token
		public void getQiniuToken(AsyncHttpClient client, String type, final ApiHandle handle) {
			RequestParams params = new RequestParams();
			// The type is sent as a query parameter, and the server chooses the token for it.
			params.put("type", type);

			client.getRequest(Urls.kURL_UPTOKEN, params, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					// Logs the whole reply, including the token, at info level.
					LogUtils.i(responseObj);
					// The reply is not parsed here, so the caller must extract the token itself.
					handle.success(statusCode, responseObj);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}
}
