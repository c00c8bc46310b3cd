package com.dradario.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dradario.lib.AccountManager;

import io.rong.imkit.RongIM;

public class RongCloudUtils {

    /**
     * Connects to RongCloud with the stored RongCloud token. Without a token (nobody signed in)
     * nothing happens; the outcome is only logged.
     */
    public static void login(Context context) {
        String token = AccountManager.getInstance(context).getRongcloudToken();
        if (TextUtils.isEmpty(token)) {
            LogUtils.i("融云Token为空，不连接");
            return;
        }
        RongIM.connect(token, new RongIM.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.i("融云连接成功：" + userId);
            }

            @Override
            public void onError(String message) {
                LogUtils.e("融云连接失败：" + message);
            }
        });
    }
}
