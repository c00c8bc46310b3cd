/*
 * Wraps the loopj async client so that every request gets the full server URL, an access-token
 * header from AccountManager, and one shared reply check. Each request method turns the body bytes
 * into a string and parses it as ResponseModel. It calls ResponseHandler.success only when the
 * status equals the success code; otherwise, and on transport failure, it shows a toast and skips
 * success. In every case onFinish forwards to ResponseHandler.finish, so callers end their loading
 * state there. The Context passed in supplies the token, the toasts and the message strings.
 */
package com.dradario.lib.network;

import android.content.Context;

import com.dradario.lib.AccountManager;
import com.dradario.lib.R;
import com.dradario.lib.config.Configs;
import com.dradario.lib.config.Constants;
import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.ResponseModel;
import com.dradario.lib.utils.LogUtils;
import com.dradario.lib.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
	/**
	 * Used for the token lookup, toasts and resource strings; LoginApi also reads it through
	 * getContext to decide the role.
	 */
	private Context context;

	public Context getContext() {
		return context;
	}

	public AsyncHttpClient(Context context) {
		this.context = context;
	}

	/**
	 * 回执参数，接口请求返回数据封装
	 */
	public interface ResponseHandler {
		/**
		 * Receives the raw reply string, and only for replies whose status is the success code.
		 */
		public void success(int statusCode, String responseObj);

		/**
		 * Runs after both successful and failed requests, so it is the one place where every
		 * request ends.
		 */
		public void finish();
	}

	public interface FileResponseHandler {
		public void success(int statusCode, String responseObj);

		public void failure(int statusCode);

		public void finish();
	}

	/**
	 * 编码转换
	 * 
	 * @param responseBody
	 *            byte[]流
	 * @return String
	 */
	public String byteToString(byte[] responseBody) {
		// A null body returns null; BaseModel.getData then parses the fixed error reply (status
		// -1), so the toast shows that reply's message.
		if (responseBody != null) {
			String str = null;
			try {
				// Decodes the bytes with the platform default charset.
				str = new String(responseBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}
		return null;
	}

	/**
	 * 获取请求完整路径
	 * 
	 * @param relativeUrl
	 * @return
	 */
	private String getAbsoluteUrl(String relativeUrl) {
		// The relative path must start with "/"; for example, "/doctors" becomes BASE_URL + "/api"
		// + "/doctors".
		return Configs.BASE_URL + Urls.kURL_BASE_PREFIX + relativeUrl;
	}

	/**
	 * 设置引用头
	 * 
	 */
	private void setAuthorization() {
		// The header is stored on the client and applies to later requests as well; setting it
		// again on each request makes sure the current token is the one sent.
		addHeader("access-token", AccountManager.getInstance(context).getToken());
		LogUtils.e("添加头文件：" + "access-token");
	}

	/**
	 * GET请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            返回参数处理方法
	 */
	public RequestHandle getRequest(String url, RequestParams params, final ResponseHandler responseHandler) {
		// Must run before get so that this request already carries the token header.
		setAuthorization();

		LogUtils.e(getAbsoluteUrl(url));

		// loopj sends the params as the query string of the GET.
		return get(getAbsoluteUrl(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = byteToString(responseBody);
				LogUtils.e("get " + response);
				// Only the status and error fields are read here; the Api layer parses the body
				// again into its own model type.
				ResponseModel responseModel = ResponseModel.getData(response, ResponseModel.class);
				// A non-success status shows the server's error message (the generic one when it
				// sends none) and skips responseHandler.success. finish still runs.
				if (Constants.kURL_RESPONSE_CODE_SUCCESS.equalsIgnoreCase(responseModel.getStatus())) {
					// The raw string is passed on rather than responseModel, so each caller can
					// parse it into its own model type.
					responseHandler.success(statusCode, response);
				} else {
					ToastUtil.show(context, responseModel.getError() == null ? context.getString(R.string.waiting) : responseModel.getError().getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// This path covers non-2xx replies and connection errors; it always shows the
				// generic string, whatever the body holds, and responseHandler.success never runs.
				ToastUtil.show(context, context.getString(R.string.waiting));
				LogUtils.e("get 失败：" + statusCode);
				LogUtils.e("get 失败：" + byteToString(responseBody));
			}

			@Override
			public void onFinish() {
				// Called once the request has ended on either path, so callers can clear loading
				// state here without tracking success or failure.
				responseHandler.finish();
				super.onFinish();
			}
		});
	}

	/**
	 * POST 请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            返回参数处理方法
	 */
	public RequestHandle postRequest(String url, RequestParams params, final ResponseHandler responseHandler) {
		setAuthorization();

		LogUtils.e(getAbsoluteUrl(url));

		// Reply handling is the same as in getRequest; only the HTTP verb and the log prefix
		// differ.
		return post(getAbsoluteUrl(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = byteToString(responseBody);
				LogUtils.e("post " + response);
				ResponseModel responseModel = ResponseModel.getData(response, ResponseModel.class);
				if (Constants.kURL_RESPONSE_CODE_SUCCESS.equalsIgnoreCase(responseModel.getStatus())) {
					responseHandler.success(statusCode, response);
				} else {
					ToastUtil.show(context, responseModel.getError() == null ? context.getString(R.string.waiting) : responseModel.getError().getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(context, context.getString(R.string.waiting));
				LogUtils.e("post 失败：" + statusCode);
				LogUtils.e("post 失败：" + byteToString(responseBody));
			}

			@Override
			public void onFinish() {
				responseHandler.finish();
				super.onFinish();
			}
		});
	}

	/**
	 * put 请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            返回参数处理方法
	 */
	public RequestHandle putRequest(String url, RequestParams params, final ResponseHandler responseHandler) {
		setAuthorization();

		LogUtils.e(getAbsoluteUrl(url));

		// Reply handling is the same as in getRequest, but sent as a PUT.
		return put(getAbsoluteUrl(url), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = byteToString(responseBody);
				LogUtils.e("put " + response);
				ResponseModel responseModel = ResponseModel.getData(response, ResponseModel.class);
				if (Constants.kURL_RESPONSE_CODE_SUCCESS.equalsIgnoreCase(responseModel.getStatus())) {
					responseHandler.success(statusCode, response);
				} else {
					ToastUtil.show(context, responseModel.getError() == null ? context.getString(R.string.waiting) : responseModel.getError().getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(context, context.getString(R.string.waiting));
				LogUtils.e("post 失败：" + statusCode);
				LogUtils.e("post 失败：" + byteToString(responseBody));
			}

			@Override
			public void onFinish() {
				responseHandler.finish();
				super.onFinish();
			}
		});
	}

	/**
	 * DELETE 请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            返回参数处理方法
	 */
	public RequestHandle deleteRequest(String url, RequestParams params, final ResponseHandler responseHandler) {
		setAuthorization();

		// Passes no Context and no extra headers, so only the client-level headers, access-token
		// among them, are sent. Unlike the other methods, this one does not log the URL.
		return delete(null, getAbsoluteUrl(url), null, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = byteToString(responseBody);
				LogUtils.e("delete " + response);
				ResponseModel responseModel = ResponseModel.getData(response, ResponseModel.class);
				if (Constants.kURL_RESPONSE_CODE_SUCCESS.equalsIgnoreCase(responseModel.getStatus())) {
					responseHandler.success(statusCode, response);
				} else {
					ToastUtil.show(context, responseModel.getError() == null ? context.getString(R.string.waiting) : responseModel.getError().getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(context, context.getString(R.string.waiting));
				LogUtils.e("post 失败：" + statusCode);
				LogUtils.e("post 失败：" + byteToString(responseBody));
			}

			@Override
			public void onFinish() {
				responseHandler.finish();
				super.onFinish();
			}
		});
	}
}
