/*
 * Patient endpoints. Each method GETs through the caller's AsyncHttpClient, parses the reply into
 * a patient model for ApiHandle.success, and forwards finish to loadFinish.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.PatientListModel;
import com.dradario.lib.entity.model.PatientModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.loopj.android.http.RequestParams;

public class PatientApi extends BaseApi {
	private static PatientApi _Instance = null;

	public static PatientApi Instance() {
		if (_Instance == null) {
			_Instance = new PatientApi();
		}
		return _Instance;
	}
	
	// 医生的病友列表
		public void getPatients(AsyncHttpClient client, int page, final ApiHandle handle) {
			String url = Urls.kURL_PATIENTS;
			RequestParams params = new RequestParams();
			// The page number is sent as a query parameter; page 3 gives /api/patients?page=3.
			params.add("page", String.valueOf(page));
			client.getRequest(url, params, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					PatientListModel model = PatientListModel.getData(responseObj, PatientListModel.class);
					handle.success(statusCode, model);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}
		
		// 病友详情
		public void getPatientDetail(AsyncHttpClient client, String patient_id, final ApiHandle handle) {
			// The id is appended without encoding; "15" gives /patients/15.
			String url = Urls.kURL_PATIENTS + "/" + patient_id;
			client.getRequest(url, null, new AsyncHttpClient.ResponseHandler() {
				@Override
				public void success(int statusCode, String responseObj) {
					// BaseModel.getData falls back to the fixed error reply when the body is empty
					// or does not match the model.
					PatientModel model = PatientModel.getData(responseObj, PatientModel.class);
					handle.success(statusCode, model);
				}

				@Override
				public void finish() {
					handle.loadFinish();
				}
			});
		}
}
