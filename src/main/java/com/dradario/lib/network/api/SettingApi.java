/*
 * Sends the account-setting requests (password change, user fetch and profile update) through the
 * caller's AsyncHttpClient. Each request picks a doctor or patient endpoint from
 * UserUtils.isDoctor on the client's context. Every method passes the response to the caller's
 * ApiHandle.success, either raw or parsed, and forwards the client's finish callback to the
 * handle's loadFinish.
 */
package com.dradario.lib.network.api;

import com.dradario.lib.AccountManager;
import com.dradario.lib.config.Urls;
import com.dradario.lib.entity.model.UserModel;
import com.dradario.lib.network.AsyncHttpClient;
import com.dradario.lib.network.BaseApi;
import com.dradario.lib.utils.UserUtils;
import com.loopj.android.http.RequestParams;

public class SettingApi extends BaseApi {
    private static SettingApi _Instance = null;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static SettingApi Instance() {
        if (_Instance == null) {
            _Instance = new SettingApi();
        }
        return _Instance;
    }

    /*
    修改密码 PUT
     */
    public void changePassword(AsyncHttpClient httpClient, String id, String old_password, String password, final ApiHandle handle) {
        // The chosen URL is a format pattern, and id is substituted into it by String.format
        // rather than appended.
        String url = String.format(UserUtils.isDoctor(httpClient.getContext()) ? Urls.kURL_DOCTORS_CHANGE_PASSWORD : Urls.kURL_PATIENTS_CHANGE_PASSWORD, id);

        RequestParams params = new RequestParams();
        params.put("old_password", old_password);
        params.put("password", password);

        httpClient.putRequest(url, params, new AsyncHttpClient.ResponseHandler() {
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
    用户信息 Get
     */
    public void getUser(AsyncHttpClient httpClient, String id, final ApiHandle handle) {
        // Unlike the other two methods, this URL is built by joining the base path, "/" and id,
        // and the response is parsed into a UserModel before it reaches the handle.
        String url = (UserUtils.isDoctor(httpClient.getContext()) ? Urls.kURL_DOCTORS : Urls.kURL_PATIENTS) + "/" + id;

        httpClient.getRequest(url, null, new AsyncHttpClient.ResponseHandler() {
            @Override
            public void success(int statusCode, String responseObj) {
                UserModel userModel = UserModel.getData(responseObj, UserModel.class);
                handle.success(statusCode, userModel);
            }

            @Override
            public void finish() {
                handle.loadFinish();
            }
        });
    }

    /*
    修改用户资料 Put
    params 用户相关信息，有选择的上传
     */
    public void putUserProfile(AsyncHttpClient httpClient, RequestParams params, final ApiHandle handle) {
        // The id comes from the logged-in account in AccountManager, not from the caller, so this
        // call only targets the current user's own settings.
        String id = AccountManager.getInstance(httpClient.getContext()).getUserId();

        String url = String.format(UserUtils.isDoctor(httpClient.getContext()) ? Urls.kURL_DOCTORS_SETTING : Urls.kURL_PATIENTS_SETTING, id);

        httpClient.putRequest(url, params, new AsyncHttpClient.ResponseHandler() {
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
