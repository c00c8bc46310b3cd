/*
 * Wraps the treatment endpoints: a paged list for the logged-in user, a lookup by caller-built
 * params, and the over and like actions on one treatment. Each request goes through the caller's
 * AsyncHttpClient. Success hands the handle either a parsed model or the raw string, and the
 * client's finish callback is forwarded to the handle's loadFinish.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.AccountManager;
import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.TreatmentListModel;
import com.dradario.lib.entity.model.TreatmentModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.utils.UserUtils;
import com.loopj.android.http.RequestParams;

public class TreatmentApi extends BaseApi {
    private static TreatmentApi _Instance = null;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static TreatmentApi Instance() {
        if (_Instance == null) {
            _Instance = new TreatmentApi();
        }
        return _Instance;
    }

    /*
    获取当前登录用户的诊疗列表 GET
     */
    public void getTreatment(AsyncHttpClient httpClient, int page, final ApiHandle handle) {
        // The one account id is sent as doctor_id or patient_id according to the role, so the list
        // is filtered from either side of a treatment. page is passed through as given.
        String id = AccountManager.getInstance(httpClient.getContext()).getUserId();
        RequestParams params = new RequestParams();
        params.put("page", page);
        if (UserUtils.isDoctor(httpClient.getContext())) {
            params.put("doctor_id", id);
        } else {
            params.put("patient_id", id);
        }
        httpClient.getRequest(Urls.kURL_TREATMENTS, params, new AsyncHttpClient.ResponseHandler() {
            @Override
            public void success(int statusCode, String responseObj) {
                // The response is parsed as a list model here, whereas getTreatmentsByUser parses
                // the reply as a single TreatmentModel.
                TreatmentListModel treatmentListModel = TreatmentListModel.getData(responseObj, TreatmentListModel.class);
                handle.success(statusCode, treatmentListModel);
            }

            @Override
            public void finish() {
                handle.loadFinish();
            }
        });
    }

    /*
    按用户获取诊疗 GET
     */
    public void getTreatmentsByUser(AsyncHttpClient httpClient, RequestParams params, final ApiHandle handle) {
        // The caller builds the query params, and they are passed on unchanged.
        httpClient.getRequest(Urls.kURL_TREATMENTS_BY_USER, params, new AsyncHttpClient.ResponseHandler() {
            @Override
            public void success(int statusCode, String responseObj) {
                TreatmentModel treatmentModel = TreatmentModel.getData(responseObj, TreatmentModel.class);
                handle.success(statusCode, treatmentModel);
            }

            @Override
            public void finish() {
                handle.loadFinish();
            }
        });
    }

    /*
    结束诊疗 PUT
     */
    public void putTreatmentsOver(AsyncHttpClient httpClient, String treatmentId, final ApiHandle handle) {
        // This path is built inline rather than taken from Urls, with treatmentId between fixed
        // segments: an id of 42 gives /treatments/42/over.
        String url = "/treatments/" + treatmentId + "/over";
        // No body is sent, and the handle receives the unparsed response string.
        httpClient.putRequest(url, null, new AsyncHttpClient.ResponseHandler() {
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

    /*
    like 诊疗 PUT
     */
    public void putTreatmentsLike(AsyncHttpClient httpClient, String treatmentId, final ApiHandle handle) {
        // Same shape as putTreatmentsOver, with the like segment: an id of 42 gives
        // /treatments/42/like.
        String url = "/treatments/" + treatmentId + "/like";
        httpClient.putRequest(url, null, new AsyncHttpClient.ResponseHandler() {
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
